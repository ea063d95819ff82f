/*
 * Scrapes HTML for two page kinds: a listing whose entries become posts, and a gallery page whose
 * image URLs are generated from the first picture's URL and a stated count.
 */
package com.cylatro.threedimens.data.parse

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.ui.main.ApiType
import java.io.IOException
import org.jsoup.Jsoup

object MtlParser : IParser {

    override fun parsePosts(apiType: ApiType, data: String): List<Post> {
        val posts = ArrayList<Post>()
        val document = Jsoup.parse(data)
        for (element in document.select("ul[class=img] li")) {
            // Each entry has its own try, so a missing link or image (null from selectFirst) skips
            // only that entry after printing the error.
            try {
                val a = element.selectFirst("a")
                val origin = a.attr("href")
                val img = a.selectFirst("img")
                val text = img.attr("alt")
                val thumbnail = img.attr("src")
                if (thumbnail.isNullOrBlank()) {
                    continue
                }
                posts.add(Post(origin, thumbnail, apiType.type(), text))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return posts
    }

    override fun parseImages(apiType: ApiType, data: String): List<Image> {
        val images = ArrayList<Image>()
        try {
            val document = Jsoup.parse(data)
            val wordsElements = document.select("div[class=c_l] p")
            // the third paragraph holds the picture count among other text
            val total = """\D+""".toRegex().replace(wordsElements[2].text(), "").toInt()
            val src = document.selectFirst("div[class=content] img").attr("src")

            for (j in 1..total) {
                // Every "1." in the URL becomes the index, e.g. ".../1.jpg" with j = 3 gives
                // ".../3.jpg", producing one URL for each number from 1 to total.
                val imgSrc = src.replace("1.", "$j.")
                val referer = "https://www.meitulu.com/" + apiType.path
                if (imgSrc.isNotBlank()) {
                    images.add(Image(imgSrc, apiType.type(), imgSrc, referer = referer))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return images
    }
}
