package com.cylatro.base.base

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the content view from layoutId, then lets the subclass set up its views.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract val layoutId: Int

    abstract fun setupViews()

    /**
     * Activities that take a shared element from the screen that started them return true.
     */
    open fun isSharedElementEnabled() = false

    /**
     * True shows the up arrow on the action bar that setupViews sets, and the arrow goes back.
     */
    open fun supportsBackNavigation() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if (isSharedElementEnabled()) {
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        }
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        setupViews()
        supportActionBar?.setDisplayHomeAsUpEnabled(supportsBackNavigation())
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
