/*
 * Drives a paged list of posts for one source. posts is LiveData read from the repository's local
 * store. fetchPosts downloads a page, writes it to that store and reports progress through
 * setStatus. loadMorePosts asks for the page after the saved one, while refreshPosts reloads page
 * 1 and can first wipe this source's stored posts. The page counter is kept in SPUtils under
 * "page" plus the source name: it is read when the view model is built and written back in
 * onCleared.
 */
package com.cylatro.threedimens.ui.postlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.cylatro.base.base.BaseStatusVM
import com.cylatro.base.base.LoadStatus
import com.cylatro.threedimens.data.Post
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.net.SocketException
import java.net.SocketTimeoutException

class PostListViewModel(private val repository: PostRepository) : BaseStatusVM() {
    // Last loaded page, persisted per source
    private var page = SPUtils.getInstance().getInt("page" + repository.getApiName(), 1)
    val posts: LiveData<List<Post>> = repository.getPosts()
    private var loadMoreJob: Job? = null

    fun loadMorePosts() {
        // A load that is still running is not started again, so each page is fetched once.
        if (loadMoreJob?.isActive == true) return
        loadMoreJob = viewModelScope.launch {
            // With page at 3, this fetches page 4, and page becomes 4 only if that page was
            // stored; after a failure page stays 3, so the next call asks for 4 again.
            if (fetchPosts(page + 1)) {
                page++
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        SPUtils.getInstance().put("page" + repository.getApiName(), page)
    }

    fun refreshPosts(clear: Boolean = false) {
        viewModelScope.launch {
            if (clear) {
                page = 1
                repository.deleteAll()
            }
            // Without clear, page is left unchanged, so later loads continue from the saved page.
            fetchPosts()
        }
    }

    private suspend fun fetchPosts(page: Int = 1): Boolean {
        try {
            setStatus(LoadStatus.LOADING)
            val posts = repository.fetchPosts(page)
            repository.insert(posts)
            setStatus(LoadStatus.SUCCESS)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // Only socket errors count as network errors; any other failure, including a parse or
            // store error, becomes FAIL.
            if (e is SocketException || e is SocketTimeoutException) {
                setStatus(LoadStatus.NET_ERROR)
            } else {
                setStatus(LoadStatus.FAIL)
            }
            return false
        }
    }
}
