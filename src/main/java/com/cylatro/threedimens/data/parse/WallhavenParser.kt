package com.cylatro.threedimens.data.parse

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.ui.main.ApiType
import org.jsoup.Jsoup

object WallhavenParser : IParser {

    override fun parsePosts(apiType: ApiType, data: String): List<Post> {
        throw IllegalStateException(WallhavenParser::class.java.simpleName + " has no posts")
    }

    override fun parseImages(apiType: ApiType, data: String): List<Image> {
        val images = ArrayList<Image>()
        // Each figure of a search page is one wallpaper: the thumbnail in its img's data-src, the
        // wallpaper's page in its preview link.
        for (figure in Jsoup.parse(data).select("figure.thumb")) {
            val thumbnail = figure.selectFirst("img")?.attr("data-src")
            if (thumbnail.isNullOrBlank()) {
                continue
            }
            // ".../small/ab/abc1.jpg" becomes ".../full/ab/wallhaven-abc1.jpg". The page does not
            // name the full picture's extension, so a .png one is found by fetchRealUrl.
            val name = thumbnail.substringAfterLast("/")
            val fullSize = thumbnail.replace("//th.", "//w.").replace("/small/", "/full/")
                .removeSuffix(name) + "wallhaven-" + name
            val referer = figure.selectFirst("a.preview")?.attr("href") ?: ""
            images.add(Image(thumbnail, apiType.type(), thumbnail, fullSize, referer = referer))
        }
        return images
    }
}
