/*
 * Runs a Retrofit call synchronously, reads the whole response body as one string and passes it to
 * the parser chosen by the ApiType's site. Both methods block the calling thread and require a
 * non-null body.
 */
package com.cylatro.threedimens.data.parse

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.ui.main.ApiType
import okhttp3.ResponseBody
import retrofit2.Call

object DataParser {

    fun fetchImages(apiType: ApiType, call: Call<ResponseBody>): List<Image> {
        val parser = apiType.site.parser()
        val data = call.execute().body()!!.string()
        return parser.parseImages(apiType, data)
    }

    fun fetchPosts(apiType: ApiType, call: Call<ResponseBody>): List<Post> {
        val parser = apiType.site.parser()
        val data = call.execute().body()!!.string()
        return parser.parsePosts(apiType, data)
    }
}
