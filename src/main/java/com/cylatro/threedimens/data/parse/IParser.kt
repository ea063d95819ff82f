/*
 * Contract for turning one raw response string into posts or images, each stamped with the given
 * ApiType.
 */
package com.cylatro.threedimens.data.parse

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.ui.main.ApiType

interface IParser {

    fun parsePosts(apiType: ApiType, data: String): List<Post>

    fun parseImages(apiType: ApiType, data: String): List<Image>
}
