/*
 * Fetches posts for one ApiType from the network client that matches its site, on the IO
 * dispatcher, and turns each response into Post objects with DataParser. It also stores, reads and
 * deletes those posts through PostDao, keyed by apiType.type(). That same value is returned by
 * getApiName, so reads and deletes cover only this source.
 */
package com.cylatro.threedimens.ui.postlist

import androidx.lifecycle.LiveData
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.data.PostDao
import com.cylatro.threedimens.data.parse.DataParser
import com.cylatro.threedimens.net.NetManager
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.ui.main.ApiType.Site
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostRepository(private val apiType: ApiType, private val postDao: PostDao) {
    fun getPosts(): LiveData<List<Post>> = postDao.getPostsByType(apiType.type())
    fun getApiName() = apiType.type()

    suspend fun fetchPosts(page: Int): List<Post> {
        return withContext(Dispatchers.IO) {
            // Sites not listed here throw IllegalStateException through error, which the view
            // model's fetchPosts reports as FAIL.
            when (apiType.site) {
                Site.MEIZITU -> DataParser.fetchPosts(apiType, NetManager.meizituApi().getPosts(apiType.path, page))
                // Page 3 is requested as "3.html", while page 1 is sent as an empty string.
                Site.MTL -> DataParser.fetchPosts(
                    apiType,
                    // The first page has no page suffix
                    NetManager.mtlApi().getPosts(apiType.path, if (page == 1) "" else "${page}.html")
                )
                // YAKEXI goes through the same meizituApi client as MEIZITU, differing only by the
                // path in its ApiType.
                Site.YAKEXI -> DataParser.fetchPosts(
                    apiType,
                    NetManager.meizituApi().getPosts(apiType.path, page)
                )
                Site.SEHUATANG -> DataParser.fetchPosts(
                    apiType,
                    NetManager.sehuatangApi().getPosts(apiType.path, page)
                )
                else -> error("Not implemented: $apiType")
            }
        }
    }

    suspend fun insert(posts: List<Post>) = withContext(Dispatchers.IO) {
        postDao.insertPosts(posts)
    }

    suspend fun deleteAll() = withContext(Dispatchers.IO) {
        postDao.deletePostsByType(apiType.type())
    }
}
