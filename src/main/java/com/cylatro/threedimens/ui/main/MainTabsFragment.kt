/*
 * Fills the shared tab screen with the main API types and their titles, shown as picture lists.
 */
package com.cylatro.threedimens.ui.main

import com.cylatro.girl.R

class MainTabsFragment : PicturesTabsFragment() {
    override fun getApiTypes(): Array<ApiType> = ApiType.getMainTypes()

    override fun getTitleArrayId(): Int = R.array.main_titles

    override fun isPost(): Boolean = false
}
