/*
 * Builds the ViewModel factories the screens use, each wrapping a newly made repository. Each
 * repository takes its DAO from the database returned by AppDatabase.getInstance for the
 * BaseApplication instance. Image lists and the picture viewer use imageDao, and post lists use
 * postDao. Nothing is cached here, so every factory call builds a new repository.
 */
package com.cylatro.threedimens.utils

import android.app.Activity
import com.cylatro.base.base.BaseApplication
import com.cylatro.threedimens.data.AppDatabase
import com.cylatro.threedimens.ui.detail.PictureViewerRepository
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.ui.picturelist.ImageRepository
import com.cylatro.threedimens.ui.postlist.PostRepository
import com.cylatro.threedimens.utils.viewmodel.AppViewModelFactory
import com.cylatro.threedimens.utils.viewmodel.PictureViewerViewModelFactory
import com.cylatro.threedimens.utils.viewmodel.PicturesViewModelFactory
import com.cylatro.threedimens.utils.viewmodel.PostsViewModelFactory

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
     * Unlike the other factories, this one takes the Activity itself rather than a repository.
     */
    fun createAppViewModelFactory(activity: Activity) = AppViewModelFactory(activity)
}

/**
 * These public get functions are the entry points; each only forwards to its private create
 * function.
 */
fun getImageRepository(type: ApiType): ImageRepository {
    return createImageRepository(type)
}

fun getPostRepository(type: ApiType): PostRepository {
    return createPostRepository(type)
}

private fun createImageRepository(type: ApiType): ImageRepository {
    val database = getAppDatabase()
    return ImageRepository(type, database.imageDao())
}

private fun createPostRepository(type: ApiType): PostRepository {
    val database = getAppDatabase()
    return PostRepository(type, database.postDao())
}

fun getPictureViewerRepository(type: String): PictureViewerRepository {
    return createPictureViewerRepository(type)
}

/**
 * The viewer is keyed by a type string rather than an ApiType, but it reads the same imageDao as
 * the image lists.
 */
private fun createPictureViewerRepository(type: String) : PictureViewerRepository {
    val database = getAppDatabase()
    return PictureViewerRepository(type, database.imageDao())
}

private fun getAppDatabase(): AppDatabase {
    return AppDatabase.getInstance(BaseApplication.getInstance())
}
