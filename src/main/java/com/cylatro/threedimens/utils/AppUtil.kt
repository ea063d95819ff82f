package com.cylatro.threedimens.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppUtil {

    /**
     * Opens this app's page in the installed app market.
     */
    fun gotoMarket(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
