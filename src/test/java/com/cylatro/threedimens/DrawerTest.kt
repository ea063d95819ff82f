/*
 * Robolectric tests of the main activity's navigation drawer. They cover a header tap gesture that
 * turns on secret mode, which drawer items open a column, the share item, and the two-step back
 * press. SitesRule applies to every test. settle, startMain, currentList and itemCount are shared
 * test helpers. Snackbar text is read only after the main looper has been idled, so that posted
 * work has run first.
 */
package com.cylatro.threedimens

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import com.blankj.utilcode.util.SPUtils
import com.cylatro.girl.R
import com.cylatro.threedimens.ui.picturelist.PictureListFragment
import com.cylatro.threedimens.ui.postlist.PostListFragment
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @get:Rule
    val sites = SitesRule()

    /**
     * Runs every pending main-looper task, then returns the text of the shown snackbar, or null
     * when no snackbar view is in the window.
     */
    private fun snackbar(activity: MainDrawerActivity): CharSequence? {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<TextView>(R.id.snackbar_text)?.text
    }

    @Test
    fun quickHeaderClicksOpenSecretModeAndOtherItemsAreNotColumns() {
        val controller = Robolectric.buildActivity(MainDrawerActivity::class.java).setup()
        val menu = controller.get().findViewById<NavigationView>(R.id.nav_view).menu
        // The nav_meizi item does not exist until secret mode is on; the recreated activity below
        // does have it.
        assertNull(menu.findItem(R.id.nav_meizi))
        val header = controller.get().findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.headView)
        // A tap, a pause, then a quick run of taps: the pause starts the timing again.
        header.performClick()
        Thread.sleep(600)
        repeat(5) { header.performClick() }
        // The flag is stored through SPUtils, which is why the recreated activity below sees it.
        assertTrue(SPUtils.getInstance().getBoolean("secret_mode"))
        assertEquals("Secret mode opened", snackbar(controller.get()))

        // recreate builds a new activity instance from the same controller, so the menu is built
        // again with secret mode on.
        val activity = controller.recreate().get()
        val navView = activity.findViewById<NavigationView>(R.id.nav_view)
        // onNavigationItemSelected returns false for an item that opens no column, which under the
        // NavigationView listener contract leaves that item unselected.
        assertFalse(activity.onNavigationItemSelected(navView.menu.findItem(R.id.nav_booru)))
        assertEquals("This column is not available", snackbar(activity))
        assertTrue(activity.onNavigationItemSelected(navView.menu.findItem(R.id.nav_meizi)))
        assertEquals(R.id.nav_meizi, activity.findNavController(R.id.navHostFragment).currentDestination!!.id)

        activity.onNavigationItemSelected(navView.menu.findItem(R.id.nav_share))
        // The share item starts an activity instead of navigating; nextStartedActivity takes it
        // from the shadow's queue.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // utilcode's share intent is a chooser itself.
        val shared = generateSequence(chooser) { it.getParcelableExtra(Intent.EXTRA_INTENT) }.last()
        // shared is found by following EXTRA_INTENT until a layer has none, so it is the innermost
        // intent however many choosers wrap it.
        assertEquals(activity.getString(R.string.share_app_description), shared.getStringExtra(Intent.EXTRA_TEXT))

        // Tab pages belong to their column, so none of Main's stay in the activity, and a post list
        // is rebuilt when the activity is.
        settle { itemCount(currentList(activity)) > 0 }
        // This is checked only after the first list has items, so the fragments have had time to
        // attach.
        assertTrue(activity.supportFragmentManager.fragments.none { it is PictureListFragment || it is PostListFragment })
        // A second recreate must again show a filled list.
        settle { itemCount(currentList(controller.recreate().get())) > 0 }
    }

    @Test
    fun backClosesTheDrawerFirstThenExitsOnASecondPressWithinTwoSeconds() {
        val activity = startMain()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false)

        activity.onBackPressed()
        // Closing animates, so each check calls computeScroll to step the drawer until it reports
        // closed.
        settle { drawer.computeScroll().let { !drawer.isDrawerOpen(GravityCompat.START) } }
        // With the drawer closed, this press only starts the two-second window and shows the hint.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("Press back again to leave", snackbar(activity))

        // Moving the looper clock on by 2.1 seconds lets the window run out, so the next press
        // starts a new window instead of leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // A press within the window finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
