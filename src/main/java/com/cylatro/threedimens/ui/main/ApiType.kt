package com.cylatro.threedimens.ui.main

import android.os.Parcel
import android.os.Parcelable
import com.cylatro.threedimens.data.parse.DoubanParser
import com.cylatro.threedimens.data.parse.GankParser
import com.cylatro.threedimens.data.parse.IParser
import com.cylatro.threedimens.data.parse.MtlParser
import com.cylatro.threedimens.data.parse.SafeParser
import com.cylatro.threedimens.data.parse.WallhavenParser
import com.cylatro.threedimens.net.NetManager

/**
 * One tab of a column: a site, the category it shows there and, for pages below the site's
 * lists (a post's pictures), that page's path.
 */
data class ApiType(val site: Site, val category: String = "", var path: String = "") : Parcelable {

    /**
     * column is the number of picture columns, spanCount() the number of post columns.
     */
    enum class Site(val column: Int, private val address: String, private val postColumns: Int = 2) {
        GANK(2, "https://gank.io/"),
        DOUBAN(2, "https://www.dbmeinv.com/"),
        WALLHAVEN(2, "https://wallhaven.cc/"),
        MEIZITU(1, ""),
        YANDE(2, "https://yande.re/"),
        SAFEBOORU(3, "https://safebooru.org/"),
        DANBOORU(2, "https://danbooru.donmai.us/"),
        MTL(1, "https://www.meitulu.com/"),
        PAGED(2, ""),
        SEHUATANG(1, "", 1),
        YAKEXI(2, ""),
        REAL_URL_SITE(2, "");

        fun spanCount() = postColumns

        fun url() = NetManager.baseUrl(name, address)

        fun parser(): IParser = when (this) {
            GANK -> GankParser
            DOUBAN -> DoubanParser
            WALLHAVEN -> WallhavenParser
            SAFEBOORU -> SafeParser
            MTL -> MtlParser
            else -> throw IllegalStateException("$name has no parser")
        }
    }

    /**
     * The key that a tab's pictures and posts are stored, paged and counted under. It holds the
     * site's name and the path, so a post's pictures are kept apart from another post's.
     */
    fun type() = "${site.name}_${category}_$path"

    /**
     * The address of the page at path, empty when there is no path.
     */
    val url get() = if (path.isEmpty()) "" else site.url() + path

    /**
     * Points this type at one page of the site; that page is loaded whole, so it has no next page.
     */
    fun updatePath(path: String) {
        this.path = path
        noPagingTypes.add(type())
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(site.name)
        dest.writeString(category)
        dest.writeString(path)
    }

    override fun describeContents() = 0

    companion object {
        val noPagingTypes = mutableSetOf<String>()

        fun getMainTypes() = arrayOf(ApiType(Site.GANK), ApiType(Site.DOUBAN, "2"), ApiType(Site.SAFEBOORU))

        fun getWallTypes() = arrayOf(
            ApiType(Site.WALLHAVEN, "anime"), ApiType(Site.WALLHAVEN, "landscape"), ApiType(Site.WALLHAVEN, "random")
        )

        fun getMeiziTypes() = arrayOf(ApiType(Site.MTL, "xinggan", "t/xinggan/"), ApiType(Site.MTL, "qingchun", "t/qingchun/"))

        fun getBooruTypes() = arrayOf(ApiType(Site.YANDE), ApiType(Site.DANBOORU, "rating:safe"))

        fun getShtTypes() = arrayOf(ApiType(Site.SEHUATANG, path = "forum-2-"))

        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiType> {
            override fun createFromParcel(source: Parcel) =
                ApiType(Site.valueOf(source.readString()!!), source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<ApiType>(size)
        }
    }
}
