package com.cylatro.threedimens

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.cylatro.base.base.BaseApplication
import com.cylatro.base.base.LoadStatus
import com.cylatro.girl.R
import com.cylatro.threedimens.data.AppDatabase
import com.cylatro.threedimens.stubs.SitesServer
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.ui.main.ApiType.Site
import com.cylatro.threedimens.ui.picturelist.ImageRepository
import com.cylatro.threedimens.ui.postlist.PostDetailActivity
import com.cylatro.threedimens.ui.postlist.PostListViewModel
import com.cylatro.threedimens.ui.postlist.PostRepository
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostListTest {
    @get:Rule
    val sites = SitesRule()

    private val database by lazy { AppDatabase.getInstance(BaseApplication.getInstance()) }

    @Test
    fun aTabListsItsPostsAndATappedPostShowsItsOwnPictures() {
        SPUtils.getInstance().put("secret_mode", true)
        val activity = startMain()
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_meizi))
        lateinit var posts: RecyclerView
        settle { currentList(activity).also { posts = it }.let { itemCount(it) == SitesServer.MTL_PAGE } }

        posts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()
        val postType = intent.getParcelableExtra<ApiType>("api_type")!!
        val number = postType.path.removePrefix("item/").removeSuffix(".html").toInt()
        assertEquals("xinggan post $number", detail.findViewById<TextView>(R.id.titleTV).text)
        val pictures = detail.findViewById<RecyclerView>(R.id.recyclerView)
        settle { itemCount(pictures) == 3 + number % 4 }

        // Back on the list, the next page is still the tab's own category.
        posts.post { posts.smoothScrollBy(0, 100_000) }
        settle { itemCount(posts) == 2 * SitesServer.MTL_PAGE }
        assertTrue(sites.server.requests.contains("/mtl/t/xinggan/2.html"))
    }

    @Test
    fun aLoadWhileOneRunsIsSkippedAndARefreshStartsAgainAtPageTwo() {
        val viewModel = PostListViewModel(PostRepository(ApiType.getMeiziTypes()[0], database.postDao()))
        val pages = { sites.server.requests.filter { it.startsWith("/mtl/t/") }.map { it.removePrefix("/mtl/t/xinggan/") } }
        val steps = listOf({ repeat(2) { viewModel.loadMorePosts() } }, { viewModel.loadMorePosts() },
            { viewModel.refreshPosts(true) }, { viewModel.loadMorePosts() })
        steps.forEachIndexed { i, step ->
            step()
            settle { pages().size == i + 1 && viewModel.status.value == LoadStatus.SUCCESS }
        }
        assertEquals(listOf("2.html", "3.html", "", "2.html"), pages())
    }

    @Test
    fun theFirstPageHasNoSuffixAndLaterPagesAreNumbered() {
        val repository = PostRepository(ApiType.getMeiziTypes()[0], database.postDao())
        runBlocking {
            repository.fetchPosts(1)
            repository.fetchPosts(3)
        }
        assertEquals(listOf("/mtl/t/xinggan/", "/mtl/t/xinggan/3.html"), sites.server.requests)
    }

    @Test
    fun aSecondPostsPicturesDoNotMixWithTheFirsts() {
        val first = ApiType.getMeiziTypes()[0].copy().apply { updatePath("item/100.html") }
        val second = ApiType.getMeiziTypes()[0].copy().apply { updatePath("item/101.html") }
        for (post in listOf(first, second)) {
            val repository = ImageRepository(post, database.imageDao())
            runBlocking { repository.insertImages(repository.fetchImages(1)) }
        }
        assertEquals((1..3).map { "${sites.server.address}/mtl/img/100/$it.png" }, storedUrls(first.type()))
        assertEquals((1..4).map { "${sites.server.address}/mtl/img/101/$it.png" }, storedUrls(second.type()))
    }
}
