package com.cylatro.threedimens

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.cylatro.base.base.BaseApplication
import com.cylatro.girl.R
import com.cylatro.threedimens.data.AppDatabase
import com.cylatro.threedimens.net.NetManager
import com.cylatro.threedimens.stubs.SitesServer
import com.cylatro.threedimens.ui.main.TabsPagerAdapter
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the sites stand-in on a free port of this machine and points the app's sites setting at
 * it.
 */
class SitesRule : ExternalResource() {
    lateinit var server: SitesServer

    override fun before() {
        server = SitesServer(0)
        server.start()
        SPUtils.getInstance().put(NetManager.SITES_ADDRESS, server.address)
        // The database is kept in a static, which outlives a test's application.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance(BaseApplication.getInstance()).clearAllTables() }
    }

    override fun after() {
        server.stop()
    }
}

/**
 * Runs the main looper until [done] holds, letting the app's background work (network, Room)
 * finish in between; fails after [seconds].
 */
fun settle(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    throw AssertionError("not settled in $seconds s")
}

fun startMain(): MainDrawerActivity = Robolectric.buildActivity(MainDrawerActivity::class.java).setup().get()

/**
 * The list of the tab that the shown column's pager has selected.
 */
fun currentList(activity: Activity): RecyclerView =
    (activity.findViewById<ViewPager>(R.id.pager).adapter as TabsPagerAdapter).getCurrentFragment()!!
        .view!!.findViewById(R.id.recyclerView)

fun itemCount(list: RecyclerView) = list.adapter?.itemCount ?: 0

/**
 * The urls stored under [type], in the order the lists show them.
 */
fun storedUrls(type: String, column: String = "url"): List<String> = runBlocking(Dispatchers.IO) {
    AppDatabase.getInstance(BaseApplication.getInstance())
        .query("SELECT $column FROM Image WHERE type = ? ORDER BY rowid", arrayOf(type)).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
        }
}
