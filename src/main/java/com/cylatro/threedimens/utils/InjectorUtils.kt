package com.cylatro.threedimens.utils

import android.app.Activity
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.utils.viewmodel.AppViewModelFactory
import com.cylatro.threedimens.utils.viewmodel.PictureViewerViewModelFactory
import com.cylatro.threedimens.utils.viewmodel.PicturesViewModelFactory
import com.cylatro.threedimens.utils.viewmodel.PostsViewModelFactory

/**
 * Builds view-model factories; each repository-backed factory gets a new repository over the
 * shared app database.
 */
object InjectorUtils {

    fun createPicturesViewModelFactory(apiType: ApiType): PicturesViewModelFactory {
        return PicturesViewModelFactory(getImageRepository(apiType))
    }

    fun createPostsViewModelFactory(apiType: ApiType): PostsViewModelFactory {
        return PostsViewModelFactory(getPostRepository(apiType))
    }

    fun createPictureViewerViewModelFactory(type: String): PictureViewerViewModelFactory {
        return PictureViewerViewModelFactory(getPictureViewerRepository(type))
    }

    /**
     * The app factory takes the activity directly and needs no repository.
     */
    fun createAppViewModelFactory(activity: Activity) = AppViewModelFactory(activity)
}
