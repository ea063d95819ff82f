/*
 * Fills the shared tab screen with meizi API types and their titles, shown as post lists.
 */
package com.cylatro.threedimens.ui.main

import com.cylatro.girl.R

class MeiziTabsFragment : PicturesTabsFragment() {
    override fun getApiTypes(): Array<ApiType> = ApiType.getMeiziTypes()

    override fun getTitleArrayId(): Int = R.array.meizi_titles

    override fun isPost(): Boolean = true
}
