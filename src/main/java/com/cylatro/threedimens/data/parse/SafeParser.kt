/*
 * Scrapes an HTML listing for thumbnail links and derives a full-size URL for each by rewriting
 * the thumbnail path; posts are not offered, so parsePosts always throws.
 */
package com.cylatro.threedimens.data.parse

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.ui.main.ApiType
import java.io.IOException
import org.jsoup.Jsoup

object SafeParser : IParser {

    override fun parsePosts(apiType: ApiType, data: String): List<Post> {
        throw IllegalStateException(SafeParser::class.java.simpleName + " has no posts")
    }

    override fun parseImages(apiType: ApiType, data: String): List<Image> {
        val images = ArrayList<Image>()
        val document = Jsoup.parse(data)
        for (element in document.select("div[class=content] a")) {
            try {
                // The link's href is appended to the site root to form the referer for that image.
                val referer = "https://safebooru.org/" + element.attr("href")
                val a = element.selectFirst("img")
                val img = a?.selectFirst("img")
                // Null unless an img is found, so anchors without an image are skipped by the
                // blank check below.
                val thumbnail = if (a != null && img != null) img.attr("src") else null
                if (thumbnail.isNullOrBlank()) {
                    continue
                }
                val fullSize = toFullSizeUrl(thumbnail)
                images.add(Image(thumbnail, apiType.type(), thumbnail, fullSize, referer = referer))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return images
    }

    private fun toFullSizeUrl(imgThumbnail: String?): String {
        if (imgThumbnail == null) return ""
        // Only the first "thumbnails" becomes "images", while every "thumbnail_" is removed, e.g.
        // "t/thumbnails/5/thumbnail_ab.jpg" gives "t/images/5/ab.jpg".
        return imgThumbnail.replaceFirst("thumbnails", "images").replace("thumbnail_", "")
    }
}
