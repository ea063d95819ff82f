/*
 * Lets a run of quick clicks on a view turn a stored secret_mode flag on or off and show a
 * snackbar saying which. The click count and timestamp live in this object, so every view given
 * the listener shares one count.
 */
package com.cylatro.threedimens.utils

import android.os.Handler
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.cylatro.girl.R
import com.google.android.material.snackbar.Snackbar

object SecretModeHelper {
    private var lastClickTime = 0L
    private var clickCount = 0

    fun attachSecretModeClick(view: View) {
        view.setOnClickListener {
            // This check runs before the current click is counted. Fast clicks take the count to
            // 1, 2, 3, 4; the fifth fast click sees 4, flips the flag, resets to 0 and is then
            // counted as 1.
            if (clickCount > 3) {
                val secretMode = isSecretModeEnabled()
                SPUtils.getInstance().put("secret_mode", !secretMode)
                if (secretMode) {
                    clickCount = 0
                    Snackbar.make(
                        view,
                        R.string.secret_mode_closed, Snackbar.LENGTH_SHORT
                    )
                        .show()
                } else {
                    clickCount = 0
                    Snackbar.make(
                        view,
                        R.string.secret_mode_opened, Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
            // Only the first click ever sees 0, and it then counts as fast because the difference
            // is 0.
            if (lastClickTime == 0L) {
                lastClickTime = System.currentTimeMillis()
            }
            // Clicks under 500 ms apart extend the run; a slower click starts the timing again and
            // clears the count 1000 ms later.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                lastClickTime = System.currentTimeMillis()
                ++clickCount
            } else {
                lastClickTime = System.currentTimeMillis()
                // The reset fires 1000 ms later no matter what happens in between, so it can clear
                // a count built by fast clicks within that second.
                Handler().postDelayed(
                    {
                        clickCount = 0;
                    },
                    1000)
            }
        }
    }

    /**
     * Reads the stored flag through the default SPUtils instance.
     */
    fun isSecretModeEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean("secret_mode")
    }
}
