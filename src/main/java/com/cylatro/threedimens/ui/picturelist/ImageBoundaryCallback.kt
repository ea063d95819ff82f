package com.cylatro.threedimens.ui.picturelist

import android.os.Handler

import androidx.paging.PagedList

import com.cylatro.threedimens.data.Image

class ImageBoundaryCallback(private val viewModel: PictureListViewModel) :
    PagedList.BoundaryCallback<Image>() {

    private var zeroItemsRetryCount = 0
    private var loadRetryCount = 0
    private var lastItemAtEnd: Image? = null

    /**
     * Called when zero items are returned from an initial load of the PagedList's data source.
     */
    override fun onZeroItemsLoaded() {
        // The count rises only when the posted block runs a second later, so calls within that
        // second all pass this check; at most three refreshes are counted.
        if (zeroItemsRetryCount < 3) {
            Handler().postDelayed({
                viewModel.refreshImages()
                ++zeroItemsRetryCount
            }, 1000)
        }
    }

    /**
     * Called when the item at the end of the PagedList has been loaded.
     */
    override fun onItemAtEndLoaded(itemAtEnd: Image) {
        super.onItemAtEndLoaded(itemAtEnd)
        // At most three loads are counted for one end item; a new end starts the count again.
        if (itemAtEnd != lastItemAtEnd) {
            lastItemAtEnd = itemAtEnd
            loadRetryCount = 0
        }
        if (loadRetryCount < 3) {
            Handler().postDelayed({
                viewModel.loadMoreImages()
                ++loadRetryCount
            }, 1000)
        }
    }
}
