/*
 * Feeds each site parser a small hand-written response and checks the Image or Post objects it
 * returns, including which entries it drops. Each expected object carries type.type(), the key its
 * list is stored under. The MTL test also checks that a post's page, once given a path with
 * updatePath, yields numbered pictures under the post's own type.
 */
package com.cylatro.threedimens

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.data.parse.DoubanParser
import com.cylatro.threedimens.data.parse.GankParser
import com.cylatro.threedimens.data.parse.MtlParser
import com.cylatro.threedimens.data.parse.SafeParser
import com.cylatro.threedimens.data.parse.WallhavenParser
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.ui.main.ApiType.Site
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParsersTest {

    @Test
    fun gankReadsTheResultsAndStampsTheType() {
        val type = ApiType(Site.GANK)
        // The JSON has Gank's result shape. The expected Image sets only url and type, so id
        // defaults to url, and originalUrl and referer stay empty.
        val images = GankParser.parseImages(type, """{"error":false,"results":[{"_id":"5e","type":"福利","url":"http://g/a.jpg"}]}""")
        assertEquals(listOf(Image("http://g/a.jpg", type.type())), images)
    }

    @Test
    fun doubanTakesTrimmedSourcesAndDropsBlankOnes() {
        val type = ApiType(Site.DOUBAN, "2")
        // There are two entries: a source with spaces around it, which is trimmed, and a blank
        // one, which yields nothing.
        val page = """<div class="thumbnail"><div class="img_single"><img src=" http://d/1.jpg "></div></div>
            <div class="thumbnail"><div class="img_single"><img src=" "></div></div>"""
        // Only one image comes out, and its id is the trimmed url.
        assertEquals(listOf(Image("http://d/1.jpg", type.type(), "http://d/1.jpg")), DoubanParser.parseImages(type, page))
    }

    @Test
    fun safebooruTurnsThumbnailsIntoFullSizePicturesAndSkipsLinksWithoutOne() {
        val type = ApiType(Site.SAFEBOORU)
        // The second link has no img, so it yields no picture.
        val page = """<div class="content"><a href="index.php?id=7"><img src="http://s/thumbnails/12/thumbnail_ab.jpg"></a>
            <a href="index.php?page=2">next</a></div>"""
        // The thumbnail path "thumbnails/12/thumbnail_ab.jpg" becomes "images/12/ab.jpg". The
        // relative href is resolved against the site's address to form the referer.
        assertEquals(
            listOf(Image("http://s/thumbnails/12/thumbnail_ab.jpg", type.type(), "http://s/thumbnails/12/thumbnail_ab.jpg",
                "http://s/images/12/ab.jpg", "https://safebooru.org/index.php?id=7")),
            SafeParser.parseImages(type, page)
        )
    }

    @Test
    fun wallhavenNamesTheFullSizePictureBesideTheThumbnail() {
        val type = ApiType(Site.WALLHAVEN, "anime")
        // The second figure has a src but no data-src, so it is skipped.
        val page = """<figure class="thumb"><img data-src="https://th.wallhaven.cc/small/ab/ab12.jpg">
            <a class="preview" href="https://wallhaven.cc/w/ab12"></a></figure><figure class="thumb"><img src="x.jpg"></figure>"""
        // This traces WallhavenParser: the host's "th." becomes "w.", "/small/" becomes "/full/",
        // and the file name gets the "wallhaven-" prefix.
        assertEquals(
            listOf(Image("https://th.wallhaven.cc/small/ab/ab12.jpg", type.type(), "https://th.wallhaven.cc/small/ab/ab12.jpg",
                "https://w.wallhaven.cc/full/ab/wallhaven-ab12.jpg", "https://wallhaven.cc/w/ab12")),
            WallhavenParser.parseImages(type, page)
        )
    }

    @Test
    fun mtlListsPostsWithACoverAndNumbersAPostsPictures() {
        val tab = ApiType(Site.MTL, "xinggan", "t/xinggan/")
        // The first li has no link and the third has no cover src, so only the second becomes a
        // Post.
        val list = """<ul class="img"><li>Advert</li><li><a href="http://m/item/5.html"><img src="http://m/c/5.jpg" alt="Five"></a></li>
            <li><a href="http://m/item/6.html"><img alt="No cover"></a></li></ul>"""
        assertEquals(listOf(Post("http://m/item/5.html", "http://m/c/5.jpg", tab.type(), "Five")), MtlParser.parsePosts(tab, list))

        // copy gives a separate ApiType, so updatePath changes only the post's path and type() and
        // leaves tab alone. It also marks the post's type as not paged.
        val post = tab.copy().apply { updatePath("item/5.html") }
        // "3 photos" in the third paragraph is the count. The parser numbers pictures 1 to 3 from
        // the address of the first img.
        val page = """<div class="c_l"><p>Five</p><p>Model</p><p>Pictures: 3 photos</p></div>
            <div class="content"><img src="http://m/img/5/1.jpg"></div>"""
        val images = MtlParser.parseImages(post, page)
        assertEquals(listOf("http://m/img/5/1.jpg", "http://m/img/5/2.jpg", "http://m/img/5/3.jpg"), images.map { it.url })
        assertEquals(setOf(post.type()), images.map { it.type }.toSet())
        // The referer is the site's address followed by the post's path.
        assertEquals("https://www.meitulu.com/item/5.html", images[0].referer)
    }
}
