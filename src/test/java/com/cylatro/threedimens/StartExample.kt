package com.cylatro.threedimens

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.cylatro.girl.R
import com.cylatro.threedimens.net.NetManager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The README's start command: the host's part under Robolectric. It creates App from the manifest,
 * launches MainDrawerActivity against the sites at -Dsites, lets it settle, prints what the screen
 * shows (with the update check's dialog, if any) and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        SPUtils.getInstance().put(NetManager.SITES_ADDRESS, System.getProperty("sites", "http://localhost:8080"))
        val activity = Robolectric.buildActivity(MainDrawerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        settle(30) { list.adapter!!.itemCount > 0 }
        // A few seconds more for the pictures themselves.
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        println("Toolbar: " + activity.findViewById<Toolbar>(R.id.toolbar).title)
        println("Drawer: " + (0 until menu.size()).joinToString { menu.getItem(it).title })
        println("Tabs: " + (0 until tabs.tabCount).joinToString { tabs.getTabAt(it)!!.text.toString() })
        println("Pictures in the list: " + list.adapter!!.itemCount)
        println("Dialog: " + (ShadowAlertDialog.getLatestAlertDialog()?.findViewById<TextView>(android.R.id.message)?.text ?: "none"))

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + File("target/start.png").absolutePath)
    }
}
