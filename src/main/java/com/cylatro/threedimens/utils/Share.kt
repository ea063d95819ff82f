/*
 * Opens the system share chooser, titled with the share_to string, for either plain text or an
 * image file.
 */
package com.cylatro.threedimens.utils

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.IntentUtils
import com.cylatro.girl.R
import java.io.File

object Share {

    fun shareText(context: Context, text: String) {
        val intent = IntentUtils.getShareTextIntent(text)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)))
    }

    fun shareImage(context: Context, file: File) {
        // The file goes into the intent from getShareTextImageIntent alongside an empty text.
        val intent = IntentUtils.getShareTextImageIntent("", file)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)))
    }
}
