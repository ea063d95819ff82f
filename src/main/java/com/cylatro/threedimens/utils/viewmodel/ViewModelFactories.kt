/*
 * Gives each view model a ViewModelProvider.Factory that closes over its constructor arguments.
 * The framework can then build view models whose constructors take an activity or a repository.
 */
package com.cylatro.threedimens.utils.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cylatro.threedimens.ui.detail.PictureViewerRepository
import com.cylatro.threedimens.ui.detail.PictureViwerViewModel
import com.cylatro.threedimens.ui.main.AppViewModel
import com.cylatro.threedimens.ui.picturelist.ImageRepository
import com.cylatro.threedimens.ui.picturelist.PictureListViewModel
import com.cylatro.threedimens.ui.postlist.PostListViewModel
import com.cylatro.threedimens.ui.postlist.PostRepository

/**
 * Each factory builds its one view model class, whatever class is asked for.
 */
open class SingleViewModelFactory(private val create: () -> ViewModel) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked. If a class other than the one the lambda builds is asked for, that
     * object is still returned, and the mismatch only shows where the caller uses it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}

/**
 * The lambda holds the activity until the provider first calls create.
 */
class AppViewModelFactory(activity: Activity) : SingleViewModelFactory({ AppViewModel(activity) })

class PictureViewerViewModelFactory(repository: PictureViewerRepository) :
    SingleViewModelFactory({ PictureViwerViewModel(repository) })

class PicturesViewModelFactory(repository: ImageRepository) : SingleViewModelFactory({ PictureListViewModel(repository) })

class PostsViewModelFactory(repository: PostRepository) : SingleViewModelFactory({ PostListViewModel(repository) })
