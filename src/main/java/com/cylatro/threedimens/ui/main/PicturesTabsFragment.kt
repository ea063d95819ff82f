/*
 * Base screen for a ViewPager of list pages, one page per API type, with a TabLayout on top.
 * Subclasses supply only the API types, a title array and whether pages are post lists. initViews
 * passes these to TabsPagerAdapter, binds the tabs to the pager and picks fixed or scrollable
 * tabs. Selecting a tab asks the adapter for its current page and scrolls that page to the top.
 */
package com.cylatro.threedimens.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.cylatro.base.base.BaseFragment
import com.cylatro.girl.R
import com.cylatro.threedimens.utils.Scrollable
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_main_tabs.*

abstract class PicturesTabsFragment : BaseFragment() {

    // Passed to TabsPagerAdapter, where true builds PostListFragment pages and false builds
    // PictureListFragment pages.
    abstract fun isPost(): Boolean
    abstract fun getApiTypes(): Array<ApiType>
    // Titles are looked up by page position, and the page count comes from getApiTypes, so this
    // array needs at least that many entries.
    abstract fun getTitleArrayId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_main_tabs, container, false)

    override fun initViews() {
        val tabAdapter = TabsPagerAdapter(
            isPost(),
            resources.getStringArray(getTitleArrayId()),
            getApiTypes(),
            childFragmentManager
        )
        pager.adapter = tabAdapter
        tabs.setupWithViewPager(pager)
        tabs.tabMode = if (isFixedTabMode()) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // getCurrentFragment is null until the adapter has set a primary page; pages that do
            // not implement Scrollable are left alone.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val currentFragment = tabAdapter.getCurrentFragment()
                if (currentFragment is Scrollable) {
                    currentFragment.scrollToTop()
                }
            }
        })
    }

    // For example, in portrait 4 types give fixed tabs and 5 give scrollable tabs; in landscape
    // tabs are always fixed.
    private fun isFixedTabMode() = ScreenUtils.isLandscape() || getApiTypes().size <= 4
}
