/*
 * Checks for a new app version and, if one is found, offers an update dialog or shows a one-time
 * announcement. checkForUpdate fetches AppInfo off the main thread. syncAppInfo then either caches
 * that answer in SPUtils as JSON or, when there is no answer, falls back to the cached copy.
 * showUpdateDialog picks which dialog to show. Choosing to update calls download, which queues the
 * APK in DownloadManager and registers a receiver that installs the file when it completes;
 * onCleared unregisters that receiver.
 */
package com.cylatro.threedimens.ui.main

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.cylatro.girl.R
import com.cylatro.threedimens.data.AppInfo
import com.cylatro.threedimens.net.NetManager
import com.cylatro.threedimens.utils.AppUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.alert

class AppViewModel(private val activity: Activity) : ViewModel() {
    private val adapter: JsonAdapter<AppInfo> by lazy { Moshi.Builder().build().adapter(AppInfo::class.java) }
    /**
     * Set only by download, so onCleared has a receiver to unregister only after an update was
     * started.
     */
    private var receiver: BroadcastReceiver? = null

    fun checkForUpdate() {
        viewModelScope.launch {
            try {
                val info = withContext(Dispatchers.IO) {
                    // A request that fails counts as no answer, so the cached info is used.
                    runCatching { NetManager.appApi.getAppInfo().execute().body() }.getOrNull()
                }
                // Runs after withContext returns, back on viewModelScope's main dispatcher, which
                // the dialogs need.
                syncAppInfo(info)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun syncAppInfo(info: AppInfo?) {
        val localInfo: AppInfo? = if (info == null) {
            // If the cached string cannot be parsed, the exception reaches the catch in
            // checkForUpdate and no dialog appears.
            adapter.fromJson(SPUtils.getInstance().getString("AppInfo"))
        } else {
            // A fresh answer replaces the cache, so a later failed request still sees the newest
            // info.
            SPUtils.getInstance().put("AppInfo", adapter.toJson(info))
            info
        }
        if (localInfo != null) {
            showUpdateDialog(localInfo)
        }
    }

    override fun onCleared() {
        super.onCleared()
        receiver?.run {
            activity.unregisterReceiver(this)
        }
    }

    private fun showUpdateDialog(info: AppInfo) {
        // For example, an installed code of 10 against 11 shows the update dialog, while 11
        // against 11 falls through to the announcement.
        if (AppUtils.getAppVersionCode() < info.lastest_version_code) {
            AlertDialog.Builder(activity).setTitle(R.string.new_version).apply {
                // A forced update cannot be dismissed with back or by touching outside, but the
                // buttons still close it.
                setCancelable(!info.forceUpdate)
                setMessage(info.message)
                setNegativeButton(R.string.go_market) { _, _ ->
                    AppUtil.gotoMarket(activity)
                }
                setPositiveButton(R.string.update) { _, _ ->
                    download(info)
                    Toast.makeText(activity, R.string.download_start, Toast.LENGTH_SHORT).show()
                }
            }.show()
        } else if (info.announcement.isNotEmpty() && SPUtils.getInstance().getBoolean(info.announcement, true)) {
            //将公告消息存储到cache,不再显示
            activity.alert(info.announcement) {
                positiveButton(android.R.string.ok) {
                    // The announcement text itself is the key, and its default of true means not
                    // yet seen. Once OK is pressed the same text never shows again, but changed
                    // text shows again.
                    SPUtils.getInstance().put(info.announcement, false)
                }
            }.show()
        }
    }

    private fun download(info: AppInfo) {
        // For example, version "1.2" and apk_name "app.apk" give "v1.2-app.apk", so files for
        // different versions do not overwrite each other.
        val apkName = "v" + info.lastest_version + "-" + info.apk_name
        val downloadDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val targetFile = File(downloadDir, apkName)
        val url = "https://github.com/example-dev/ThreeDimens/releases/download/${info.lastest_version}/${info.apk_name}"
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setTitle(activity.getString(R.string.downloading, info.lastest_version))
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationUri(Uri.fromFile(targetFile))
        }
        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The receiver captures this id and ignores completion broadcasts for other downloads.
        val enqueueId = downloadManager.enqueue(request)
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // If the intent is null, id is null, which never equals enqueueId.
                val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                if (enqueueId == id) {
                    AppUtils.installApp(targetFile)
                }
            }
        }
        activity.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }
}
