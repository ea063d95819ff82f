/*
 * Loads images from a repository into a paged list and tracks how far network paging has got.
 * images is built from the repository's paging factory in pages of 50, with a boundary callback
 * that holds this view model. loadMoreImages and refreshImages both go through fetchImages, which
 * inserts the results and reports status. The page counter is read from SPUtils under the API name
 * at construction and saved in onCleared.
 */
package com.cylatro.threedimens.ui.picturelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.blankj.utilcode.util.SPUtils
import com.cylatro.base.base.BaseStatusVM
import com.cylatro.base.base.LoadStatus
import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.ui.main.ApiType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.net.SocketException
import java.net.SocketTimeoutException

class PictureListViewModel(
    private val repository: ImageRepository
) : BaseStatusVM() {
    // Last loaded page, persisted per API between sessions
    private var page = SPUtils.getInstance().getInt("page${repository.getApiName()}", 1)
    private var loadMoreJob: Job? = null

    val images: LiveData<PagedList<Image>> = repository.createPagingFactory()
        .toLiveData(50, boundaryCallback = ImageBoundaryCallback(this))

    fun loadMoreImages(): Boolean {
        // API types listed as non-paging return false here, and nothing is fetched.
        if (ApiType.noPagingTypes.contains(repository.apiType.type()))
            return false
        // A load that is still running is not started again, so each page is fetched once.
        if (loadMoreJob?.isActive == true)
            return true

        loadMoreJob = viewModelScope.launch {
            // The counter moves only after a successful fetch: at page 3 this asks for 4, and page
            // stays 3 if that fetch throws.
            if (fetchImages(page + 1)) {
                page += 1
            }
        }
        return true
    }

    override fun onCleared() {
        super.onCleared()

        SPUtils.getInstance().put("page${repository.getApiName()}", page)
    }

    fun refreshImages(clear: Boolean = false) {
        viewModelScope.launch {
            if (clear) {
                page = 1
                repository.deleteAllImages()
            }
            fetchImages(1)
        }
    }

    private suspend fun fetchImages(page: Int): Boolean {
        try {
            setStatus(LoadStatus.LOADING)
            val items = repository.fetchImages(page)
            repository.insertImages(items)
            setStatus(LoadStatus.SUCCESS)
        } catch (e: Exception) {
            e.printStackTrace()

            // Socket failures map to NET_ERROR, and any other exception maps to FAIL.
            setStatus(if (e is SocketException || e is SocketTimeoutException)
                LoadStatus.NET_ERROR else
                LoadStatus.FAIL)
            return false
        }
        return true
    }
}
