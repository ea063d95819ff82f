/*
 * Fills the shared tab screen with wall API types and their titles, shown as picture lists.
 */
package com.cylatro.threedimens.ui.main

import com.cylatro.girl.R

class WallTabsFragment : PicturesTabsFragment() {
    override fun getApiTypes(): Array<ApiType> = ApiType.getWallTypes()

    override fun getTitleArrayId(): Int = R.array.wall_titles

    override fun isPost(): Boolean = false
}
