/*
 * Extracts image URLs from an HTML page; this source offers no posts, so parsePosts always throws.
 */
package com.cylatro.threedimens.data.parse

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.ui.main.ApiType
import java.io.IOException
import org.jsoup.Jsoup

object DoubanParser : IParser {

    override fun parsePosts(apiType: ApiType, data: String): List<Post> {
        throw IllegalStateException(DoubanParser::class.java.simpleName + " has no posts")
    }

    override fun parseImages(apiType: ApiType, data: String): List<Image> {
        val images = ArrayList<Image>()
        try {
            val document = Jsoup.parse(data)
            // Only img tags inside an img_single block within a thumbnail block are taken, and
            // each class attribute must equal that value exactly, not merely contain it among
            // others.
            val elements = document.select("div[class=thumbnail] div[class=img_single] img")
            for (i in 0 until elements.size) {
                val src = elements[i].attr("src").trim()
                // Blank src values are dropped, so the list can be shorter than the matches; the
                // trimmed URL fills both URL arguments of Image.
                if (src.isNotBlank()) {
                    images.add(Image(src, apiType.type(), src))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return images
    }
}
