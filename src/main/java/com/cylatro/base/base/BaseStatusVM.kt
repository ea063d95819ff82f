/*
 * ViewModel base that publishes a LoadStatus to observers through a read-only LiveData and cancels
 * its coroutine scope when cleared.
 */
package com.cylatro.base.base

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel

abstract class BaseStatusVM : ViewModel() {

    private val statusLiveData = MutableLiveData<LoadStatus>()

    val status: LiveData<LoadStatus>
        get() = statusLiveData

    @MainThread
    fun setStatus(loadStatus: LoadStatus) {
        statusLiveData.value = loadStatus
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
