/*
 * Decodes a JSON response whose results field holds an array of images, using Moshi with
 * reflection-based Kotlin adapters and RFC 3339 dates, then tags each image with the ApiType's
 * type. Posts are not offered, so parsePosts always throws.
 */
package com.cylatro.threedimens.data.parse

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.ui.main.ApiType
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import org.json.JSONObject

object GankParser : IParser {

    override fun parsePosts(apiType: ApiType, data: String): List<Post> {
        throw IllegalStateException(GankParser::class.java.simpleName + " has no posts")
    }

    override fun parseImages(apiType: ApiType, data: String): List<Image> {
        // getString returns the results array as its JSON text, which Moshi then parses a second
        // time.
        val results = JSONObject(data).getString("results")
        val type = Types.newParameterizedType(List::class.java, Image::class.java)
        val moshi = Moshi.Builder()
            .add(Date::class.java, Rfc3339DateJsonAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
        // lenient() lets the adapter accept slightly malformed JSON instead of failing.
        val jsonAdapter: JsonAdapter<List<Image>> = moshi.adapter<List<Image>>(type).lenient()
        val gankImages: List<Image> = jsonAdapter.fromJson(results)!!
        // also mutates each decoded Image in place and returns it, so the list holds the same
        // objects with type overwritten.
        return gankImages.map { it.also { image -> image.type = apiType.type() } }
    }

    private class ImageAdapter {
        private lateinit var moshi: Moshi

        private lateinit var apiType: ApiType

        @FromJson
        fun fromJson(data: String): Image? {
            val image = moshi.adapter(Image::class.java).fromJson(data)
            return image?.apply { type = apiType.type() }
        }

        @ToJson
        fun toJson(image: Image): String {
            return moshi.adapter(Image::class.java).toJson(image)
        }
    }
}
