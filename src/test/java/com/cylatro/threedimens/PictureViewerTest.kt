/*
 * Robolectric tests of the picture viewer. They cover opening it from a tapped list item, saving
 * and sharing a picture from the long-press dialog, refusing a file that is too small, and the
 * jpg/png swap that fetchRealUrl tries for some sites. The first test starts from the main
 * activity. It then hands the intent the main activity started to a new viewer controller, so both
 * screens use the same test server and database.
 */
package com.cylatro.threedimens

import android.content.Intent
import android.os.Environment
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.cylatro.base.base.BaseApplication
import com.cylatro.girl.R
import com.cylatro.threedimens.data.AppDatabase
import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.ui.detail.PictureDetailFragment
import com.cylatro.threedimens.ui.detail.PictureViewerActivity
import com.cylatro.threedimens.ui.detail.PictureViewerRepository
import com.cylatro.threedimens.ui.detail.PictureViwerViewModel
import com.cylatro.threedimens.ui.picturelist.PictureListAdapter
import com.cylatro.threedimens.utils.saveImage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PictureViewerTest {
    @get:Rule
    val sites = SitesRule()

    @Test
    fun theViewerOpensOnTheTappedPictureAndSavesIt() {
        val activity = startMain()
        val list = currentList(activity)
        // Waits until the second item is bound and has a click listener, not just until it is
        // present.
        settle { list.findViewHolderForAdapterPosition(1)?.itemView?.hasOnClickListeners() == true }
        // The tapped picture is read from the adapter's paged list before the click, to compare
        // with what the viewer shows.
        val tapped = (list.adapter as PictureListAdapter).currentList!![1]!!
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The intent that the click started is replayed into a viewer built by Robolectric, which
        // does not start it by itself.
        val controller = Robolectric.buildActivity(PictureViewerActivity::class.java, shadowOf(activity).nextStartedActivity)
        val viewer = controller.setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.pager)
        settle { (pager.adapter?.count ?: 0) > 1 }
        // Position 1 in the list opens page 1 of the pager, since both read the same type in the
        // same order.
        assertEquals(1, pager.currentItem)
        val page = viewer.adapterFragment()
        val detailImage = page.view!!.findViewById<ImageView>(R.id.detailImage)
        // The image's transition name must equal the tapped picture's url.
        assertEquals(tapped.url, ViewCompat.getTransitionName(detailImage))

        // settle retries the long press until performLongClick returns true, that is, until a
        // long-click listener handles it.
        settle { detailImage.performLongClick() }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The saved file's name is the image's type followed by the last segment of its url.
        val saved = File(viewer.getExternalFilesDir(Environment.DIRECTORY_PICTURES), tapped.type + tapped.url.substringAfterLast("/"))
        // More than 100 bytes, where a 100-byte file is refused by saveImage below.
        settle { saved.length() > 100 }
        // Sharing a picture that is not saved saves it first, then opens the chooser.
        saved.delete()
        detailImage.performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        settle { shadowOf(viewer).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        assertTrue(saved.length() > 100)

        // A file of exactly 100 zero bytes is what saveImage must refuse, so it returns false.
        val tiny = File(viewer.cacheDir, "tiny.png").apply { writeBytes(ByteArray(100)) }
        assertFalse(page.saveImage(tapped.copy(url = "http://x/tiny.png"), tiny))
        // Its pages watch rows that the next test's empty database would take away.
        controller.pause().stop().destroy()
    }

    @Test
    fun fetchRealUrlSwapsJpgAndPngOnlyForWallhavenAndSafebooru() {
        val dao = AppDatabase.getInstance(BaseApplication.getInstance()).imageDao()
        // Three rows with types in the type() format. SAFEBOORU and GANK have an empty category
        // and path.
        val images = listOf(
            Image("a", "SAFEBOORU__", "a", "http://s/a.jpg"),
            Image("b", "WALLHAVEN_anime_", "b", "http://w/b.png"),
            Image("c", "GANK__", "c", "http://g/c.jpg")
        )
        runBlocking(Dispatchers.IO) { dao.insert(images) }
        val viewModel = PictureViwerViewModel(PictureViewerRepository("", dao))
        // fetchRealUrl runs on each image. The two swaps are awaited, and GANK's unchanged url is
        // checked after them.
        images.forEach { viewModel.fetchRealUrl(it) }

        settle { storedUrls("SAFEBOORU__", "originalUrl") == listOf("http://s/a.png") }
        settle { storedUrls("WALLHAVEN_anime_", "originalUrl") == listOf("http://w/b.jpg") }
        assertEquals(listOf("http://g/c.jpg"), storedUrls("GANK__", "originalUrl"))
    }

    /**
     * The pager's adapter returns the fragment it shows now; the !! fails the test if there is
     * none.
     */
    private fun PictureViewerActivity.adapterFragment() =
        (findViewById<ViewPager>(R.id.pager).adapter as PictureViewerActivity.DetailPagerAdapter).getCurrentFragment()!!
}
