/*
 * Shows a PictureListFragment for the ApiType passed in the intent, with the intent's title in the
 * toolbar, and tapping the toolbar scrolls that fragment back to the top.
 */
package com.cylatro.threedimens.ui.postlist

import com.cylatro.base.base.BaseActivity
import com.cylatro.girl.R
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.ui.picturelist.PictureListFragment
import kotlinx.android.synthetic.main.activity_post_detail.*

class PostDetailActivity : BaseActivity() {
    override val layoutId = R.layout.activity_post_detail

    override fun supportsBackNavigation(): Boolean {
        return true
    }

    override fun setupViews() {
        // Throws if the "api_type" extra is missing or is not an ApiType.
        val apiType = intent.getParcelableExtra<ApiType>("api_type")!!
        val title = intent.getStringExtra("title")
        val pictureListFragment = PictureListFragment.newInstance(apiType)

        setSupportActionBar(toolbar)
        // The listener captures this fragment instance, so it scrolls the one added below.
        toolbar.setOnClickListener {
            pictureListFragment.scrollToTop()
        }

        titleTV.text = title

        // commitAllowingStateLoss lets the commit run even after state has been saved, though the
        // change can then be lost on restore.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, pictureListFragment)
            .commitAllowingStateLoss()
    }
}
