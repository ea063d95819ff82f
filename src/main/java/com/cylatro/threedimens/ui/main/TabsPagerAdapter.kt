/*
 * Pager adapter that creates one list fragment per ApiType and labels it with the title at the
 * same position. It remembers the page set as primary so the tab listener can reach it. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.cylatro.threedimens.ui.main

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cylatro.threedimens.ui.picturelist.PictureListFragment
import com.cylatro.threedimens.ui.postlist.PostListFragment

class TabsPagerAdapter(
    private val isPost: Boolean,
    private val titles: Array<String>,
    private val apiTypes: Array<ApiType>,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var currentFragment: Fragment? = null
    fun getCurrentFragment(): Fragment? = currentFragment

    override fun getCount() = apiTypes.size

    /**
     * Called only when the pager has no fragment for this position, so each call builds a new
     * instance.
     */
    override fun getItem(position: Int): Fragment = if (isPost) PostListFragment.newInstance(apiTypes[position]) else PictureListFragment.newInstance(apiTypes[position])

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // The identity check skips the cast when the same page is reported as primary again.
        if (currentFragment !== `object`) {
            currentFragment = `object` as Fragment
        }
        super.setPrimaryItem(container, position, `object`)
    }
}
