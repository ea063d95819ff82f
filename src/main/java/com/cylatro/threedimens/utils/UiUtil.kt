/*
 * Switches the window between immersive full screen and normal system bars by setting flags on a
 * decor view. Visibility is tracked in uiVisible rather than read from the view, and it starts
 * true, so the first toggle hides the bars.
 */
package com.cylatro.threedimens.utils

import android.view.View

object UiUtil {
    private var uiVisible = true

    private fun hideSystemUi(decorView: View) {
        uiVisible = false
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
    }

    private fun showSystemUi(decorView: View) {
        uiVisible = true
        // Setting LAYOUT_STABLE alone clears the hide and immersive flags set in hideSystemUi.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun toggleSystemUi(view: View) {
        if (uiVisible) {
            hideSystemUi(view)
        } else {
            showSystemUi(view)
        }
    }
}
