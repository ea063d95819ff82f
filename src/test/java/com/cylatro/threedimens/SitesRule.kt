package com.cylatro.threedimens

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.cylatro.threedimens.net.NetManager
import com.cylatro.threedimens.stubs.SitesServer
import org.junit.rules.ExternalResource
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
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    }
    throw AssertionError("not settled in $seconds s")
}
