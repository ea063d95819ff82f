/*
 * Fills the shared tab screen with booru API types and their titles, shown as picture lists.
 */
package com.cylatro.threedimens.ui.main

import com.cylatro.girl.R

class BooruTabsFragment : PicturesTabsFragment() {
    override fun getApiTypes(): Array<ApiType> = ApiType.getBooruTypes()

    override fun getTitleArrayId(): Int = R.array.booru_titles

    override fun isPost(): Boolean = false
}
