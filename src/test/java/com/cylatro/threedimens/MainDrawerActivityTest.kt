package com.cylatro.threedimens

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.cylatro.girl.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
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
        settle { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }

        assertEquals(R.id.nav_main, activity.findNavController(R.id.navHostFragment).currentDestination!!.id)
        assertEquals(listOf("Gank", "Douban", "Safebooru"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(true, sites.server.requests.contains("/app/app_info.json"))
    }
}
