/*
 * Robolectric tests of the picture lists against the test server. They cover loading, endless
 * paging, refresh, error states, and the rule that a post's pictures have no next page. The tests
 * read and write the real Room database through ImageDao. They drive PictureListViewModel either
 * through the UI or directly. storedUrls, settle and itemCount are helpers shared with the other
 * tests.
 */
package com.cylatro.threedimens

import com.cylatro.base.base.BaseApplication
import com.cylatro.base.base.LoadStatus
import com.cylatro.girl.R
import com.cylatro.threedimens.data.AppDatabase
import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.stubs.SitesServer
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.ui.main.ApiType.Site
import com.cylatro.threedimens.ui.picturelist.ImageBoundaryCallback
import com.cylatro.threedimens.ui.picturelist.ImageRepository
import com.cylatro.threedimens.ui.picturelist.PictureListViewModel
import com.blankj.utilcode.util.SPUtils
import com.cylatro.threedimens.net.NetManager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PictureListTest {
    @get:Rule
    val sites = SitesRule()

    /**
     * Lazy, so the DAO is fetched when a test first uses it, not when the class is built.
     */
    private val dao by lazy { AppDatabase.getInstance(BaseApplication.getInstance()).imageDao() }

    @Test
    fun columnsShowTheSitesPicturesAndTheBottomLoadsTheNextPage() {
        val activity = startMain()
        val gank = currentList(activity)
        // A first page holds 20 pictures, so at that count the scroll below reaches the list's
        // end.
        settle { itemCount(gank) >= 20 }
        // A large posted scroll brings the last item into view, which makes the list load further
        // pages until the server has no more.
        gank.post { gank.smoothScrollBy(0, 100_000) }
        settle { itemCount(gank) == SitesServer.GANK_PICTURES }
        // A request for page 3 with count 20 means at least two pages were loaded after the first.
        assertTrue(sites.server.requests.any { it.endsWith("/20/3") })

        // The third tab is Safebooru, as getMainTypes orders them.
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        settle { itemCount(currentList(activity)) > 0 }
        assertTrue(storedUrls(ApiType(Site.SAFEBOORU).type()).all { it.contains("/safebooru/thumbnails/") })

        // Choosing another column replaces the tabs. The wait lasts until the first tab reads
        // "Anime" and its list has items.
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_wall))
        settle { activity.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.text == "Anime" && itemCount(currentList(activity)) > 0 }
        // At least one full search page of wallpapers must be stored under that type.
        assertTrue(storedUrls(ApiType(Site.WALLHAVEN, "anime").type()).size >= SitesServer.WALLHAVEN_PAGE)
    }

    @Test
    fun refreshClearsOnlyItsOwnTypeAndReloadsPageOne() {
        val gank = ApiType(Site.GANK)
        val douban = ApiType(Site.DOUBAN, "2")
        // Seeds one row for each type, so the refresh can be seen to delete only its own.
        runBlocking(Dispatchers.IO) { dao.insert(listOf(Image("stale", gank.type()), Image("kept", douban.type()))) }
        val viewModel = PictureListViewModel(ImageRepository(gank, dao))

        // After this refresh the stale Gank row is gone, 20 new rows are stored in page order, and
        // the Douban row stays.
        viewModel.refreshImages(true)
        settle { viewModel.status.value == LoadStatus.SUCCESS }

        val urls = storedUrls(gank.type())
        assertEquals(20, urls.size)
        assertEquals(sites.server.address + "/gank/pictures/g0.png", urls.first())
        assertEquals(listOf("kept"), storedUrls(douban.type()))
    }

    @Test
    fun eachNewEndLoadsTheNextPageOnceEvenWhenReachedTwiceAndARefreshStartsAgainAtPageTwo() {
        val viewModel = PictureListViewModel(ImageRepository(ApiType(Site.GANK), dao))
        val callback = ImageBoundaryCallback(viewModel)
        // For each of four ends, the callback is hit twice with the same item. Each round must add
        // exactly one request.
        for (end in 1..4) {
            repeat(2) { callback.onItemAtEndLoaded(Image("end$end")) }
            settle { sites.server.requests.size == end && viewModel.status.value == LoadStatus.SUCCESS }
        }
        viewModel.refreshImages(true)
        settle { sites.server.requests.size == 5 && viewModel.status.value == LoadStatus.SUCCESS }
        viewModel.loadMoreImages()
        settle { sites.server.requests.size == 6 && viewModel.status.value == LoadStatus.SUCCESS }
        // The last path segment of each request gives its page: the four ends ask for pages 2 to
        // 5, the refresh for page 1, and the next load for page 2 again.
        assertEquals(listOf(2, 3, 4, 5, 1, 2), sites.server.requests.map { it.substringAfterLast("/").toInt() })
    }

    @Test
    fun aSocketErrorGivesNetErrorAndAnyOtherFailureFail() {
        // Nothing is expected to listen on port 1 of localhost, so the socket error gives
        // NET_ERROR.
        SPUtils.getInstance().put(NetManager.SITES_ADDRESS, "http://localhost:1")
        val unreachable = PictureListViewModel(ImageRepository(ApiType(Site.GANK), dao))
        unreachable.refreshImages()
        settle { unreachable.status.value == LoadStatus.NET_ERROR }

        // The setting is put back so the next view model reaches the test server. YANDE has no
        // parser, so its failure is FAIL, not NET_ERROR.
        SPUtils.getInstance().put(NetManager.SITES_ADDRESS, sites.server.address)
        val withoutParser = PictureListViewModel(ImageRepository(ApiType(Site.YANDE), dao))
        withoutParser.refreshImages()
        settle { withoutParser.status.value == LoadStatus.FAIL }
    }

    @Test
    fun aPostsPicturesLoadNoMorePages() {
        // updatePath adds this type to noPagingTypes, so loadMoreImages returns false. A Gank list
        // has no path, so it may load more.
        val post = ApiType(Site.MTL, "xinggan", "t/xinggan/").apply { updatePath("item/1.html") }

        assertFalse(PictureListViewModel(ImageRepository(post, dao)).loadMoreImages())
        assertTrue(PictureListViewModel(ImageRepository(ApiType(Site.GANK), dao)).loadMoreImages())
    }
}
