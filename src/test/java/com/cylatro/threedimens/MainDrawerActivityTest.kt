/*
 * Robolectric tests of the main activity's start-up and of the application's crash reporting. The
 * first test starts the activity against the test server and checks the start column, its tab
 * titles and the app-info request. The second checks that BaseApplication's onCreate reports
 * exceptions to Bugtags while still passing uncaught ones on to the earlier handler. It also
 * checks that a stalled main thread gets reported.
 */
package com.cylatro.threedimens

import android.os.Looper
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bugtags.library.Bugtags
import com.cylatro.base.base.BaseApplication
import com.cylatro.girl.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainDrawerActivityTest {
    @get:Rule
    val sites = SitesRule()

    @Test
    fun startShowsTheMainColumnWithItsTabs() {
        val activity = Robolectric.buildActivity(MainDrawerActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Waits for the list to fill, so the start-up requests have had time to reach the server.
        settle { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }

        assertEquals(R.id.nav_main, activity.findNavController(R.id.navHostFragment).currentDestination!!.id)
        assertEquals(listOf("Gank", "Douban", "Safebooru"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The path starts with /app/, the folder that baseUrl gives the name "app" when the sites
        // setting is set.
        assertEquals(true, sites.server.requests.contains("/app/app_info.json"))
    }

    @Test
    fun aHungMainThreadIsReportedAndAnUncaughtExceptionReachesThePreviousHandler() {
        Bugtags.exceptions.clear()
        val handled = mutableListOf<Throwable>()
        // Installed before onCreate, so it is the earlier handler that the application's handler
        // must pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handled.add(e) }
        // onCreate is called again by hand so that it picks up the handler just set.
        BaseApplication.getInstance().onCreate()
        val uncaught = RuntimeException("uncaught")
        // join waits for the thread to end, so the uncaught handler has run before the asserts.
        Thread { throw uncaught }.apply { start() }.join()
        assertEquals(listOf(uncaught), handled)
        assertTrue(Bugtags.exceptions.contains(uncaught))

        // The main looper is not run here, so the watchdog sees the main thread hang and reports
        // where that thread stands.
        val mainThread = Looper.getMainLooper().thread.name
        // Polls every 100 ms, for up to 15 seconds, for a report whose message starts with the
        // main thread's name.
        val end = System.currentTimeMillis() + 15_000
        while (Bugtags.exceptions.none { it?.message?.startsWith(mainThread) == true } && System.currentTimeMillis() < end) {
            Thread.sleep(100)
        }
        assertTrue(Bugtags.exceptions.any { it?.message?.startsWith(mainThread) == true })
    }
}
