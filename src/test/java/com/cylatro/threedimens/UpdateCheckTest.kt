package com.cylatro.threedimens

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.cylatro.base.base.BaseApplication
import com.cylatro.threedimens.net.NetManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @get:Rule
    val sites = SitesRule()

    private fun appInfo(versionCode: Int, announcement: String) =
        """{"lastest_version_code":$versionCode,"forceUpdate":true,"message":"Faster","announcement":"$announcement",""" +
            """"lastest_version":"2.0","apk_name":"ThreeDimens.apk"}"""

    private fun dialogAfterStart(): AlertDialog? {
        ShadowAlertDialog.reset()
        startMain()
        runCatching { settle(5) { ShadowAlertDialog.getLatestAlertDialog() != null } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun aNewerVersionShowsTheDialogAndUpdateEnqueuesTheDownload() {
        sites.server.appInfo = appInfo(2, "")
        val dialog = dialogAfterStart()!!
        assertEquals("Faster", dialog.message())
        assertFalse(shadowOf(dialog).isCancelable)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val downloads = shadowOf(dialog.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals("Download started", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAnnouncementShowsOnceAndAFailedFetchUsesTheCachedInfo() {
        // The installed version is the latest, so its announcement shows rather than an update.
        val app = BaseApplication.getInstance()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        sites.server.appInfo = appInfo(2, "Hello")
        val dialog = dialogAfterStart()!!
        assertEquals("Hello", dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialogAfterStart())

        SPUtils.getInstance().put("AppInfo", appInfo(2, "Cached"))
        SPUtils.getInstance().put(NetManager.SITES_ADDRESS, "http://localhost:1")
        assertEquals("Cached", dialogAfterStart()!!.message())
    }
}
