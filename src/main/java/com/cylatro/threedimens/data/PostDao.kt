package com.cylatro.threedimens.data

import androidx.lifecycle.LiveData

/**
 * Implemented by PostDao_Impl, which AppDatabase hands out.
 */
interface PostDao {

    fun getPostsByType(type: String): LiveData<List<Post>>

    fun insertPosts(posts: List<Post>)

    fun deletePostsByType(type: String)
}
