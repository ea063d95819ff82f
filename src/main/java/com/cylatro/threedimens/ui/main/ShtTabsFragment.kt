/*
 * Fills the shared tab screen with sht API types and their titles, shown as post lists.
 */
package com.cylatro.threedimens.ui.main

import com.cylatro.girl.R

class ShtTabsFragment : PicturesTabsFragment() {
    override fun getApiTypes(): Array<ApiType> = ApiType.getShtTypes()

    override fun getTitleArrayId(): Int = R.array.sht_titles

    override fun isPost(): Boolean = true
}
