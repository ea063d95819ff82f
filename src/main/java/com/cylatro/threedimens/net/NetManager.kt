/*
 * Builds Retrofit services for each site and for the app-info document; all of them share one
 * OkHttpClient and decode with Moshi. Each accessor resolves its base address through baseUrl at
 * the moment it is called, so the SITES_ADDRESS setting can send every site to one server, with
 * one folder per site. The site services return raw ResponseBody calls for the caller to parse,
 * and only AppApi decodes into a typed object, AppInfo. The interfaces below only describe
 * requests; create builds a new implementation on every accessor call.
 */
package com.cylatro.threedimens.net

import com.blankj.utilcode.util.SPUtils
import com.cylatro.threedimens.data.AppInfo
import com.cylatro.threedimens.ui.main.ApiType.Site
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

object NetManager {

    /**
     * The setting that points every site and the app info at one server: empty for the real
     * addresses, else that server's address, with a folder for each site under it.
     */
    const val SITES_ADDRESS = "sites_address"

    private const val APP_INFO_ADDRESS = "https://raw.githubusercontent.com/example-dev/ThreeDimens/master/"

    /**
     * One client for every Retrofit instance built below, so all services share its connection
     * pool and settings.
     */
    private val client = OkHttpClient()

    /**
     * Example: with the setting empty, address is returned as it is. With the setting set to a
     * server address, name WALLHAVEN gives that address without its trailing slash, then
     * "/wallhaven/". The result then always ends in "/", which Retrofit needs for a base URL with
     * relative paths.
     */
    fun baseUrl(name: String, address: String): String {
        val sites = SPUtils.getInstance().getString(SITES_ADDRESS)
        return if (sites.isEmpty()) address else "${sites.trimEnd('/')}/${name.toLowerCase()}/"
    }

    // Built on each call, so a changed setting takes effect at the next request.
    private inline fun <reified T> create(baseUrl: String): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
        .create(T::class.java)

    /**
     * This is a getter, not a stored value, so each read builds a new service against the current
     * setting. The tests find its request under /app/app_info.json on their server.
     */
    val appApi: AppApi
        get() = create(baseUrl("app", APP_INFO_ADDRESS))

    /**
     * Each of these builds a fresh service from the site's url(), which goes back through baseUrl.
     */
    fun gankApi(): GankApi = create(Site.GANK.url())
    fun doubanApi(): DoubanApi = create(Site.DOUBAN.url())
    fun wallhavenApi(): WallhavenApi = create(Site.WALLHAVEN.url())
    fun meizituApi(): MeizituApi = create(Site.MEIZITU.url())
    fun yandeApi(): YandeApi = create(Site.YANDE.url())
    fun safebooruApi(): SafebooruApi = create(Site.SAFEBOORU.url())
    fun danbooruApi(): DanbooruApi = create(Site.DANBOORU.url())
    fun mtlApi(): MtlApi = create(Site.MTL.url())
    fun pagedApi(): PagedApi = create(Site.PAGED.url())
    fun sehuatangApi(): SehuatangApi = create(Site.SEHUATANG.url())
}

interface AppApi {
    @GET("app_info.json")
    fun getAppInfo(): Call<AppInfo>
}

interface GankApi {
    /**
     * Both numbers become path segments: a count of 20 and page 3 request ".../20/3", the ending
     * the picture list tests look for.
     */
    @GET("api/data/福利/{count}/{page}")
    fun getImages(@Path("count") count: Int, @Path("page") page: Int): Call<ResponseBody>
}

interface DoubanApi {
    @GET("index.htm")
    fun getImages(@Query("cid") category: String, @Query("pager_offset") page: Int): Call<ResponseBody>
}

interface WallhavenApi {
    /**
     * page is nullable, and Retrofit leaves a null query parameter out of the address altogether.
     */
    @GET("search")
    fun search(
        @Query("q") query: String,
        @Query("ratios") ratios: String,
        @Query("atleast") atleast: String,
        @Query("page") page: Int?,
        @Query("sorting") sorting: String
    ): Call<ResponseBody>
}

interface MeizituApi {
    @GET
    fun getImages(@Url url: String, @Query("page") page: Int): Call<ResponseBody>

    /**
     * encoded = true keeps the slashes of path unescaped, so path "t/x/" and page 2 request
     * "t/x/page/2/".
     */
    @GET("{path}page/{page}/")
    fun getPosts(@Path("path", encoded = true) path: String, @Path("page") page: Int): Call<ResponseBody>
}

interface YandeApi {
    @GET("post")
    fun getPosts(@Query("page") page: Int): Call<ResponseBody>
}

interface SafebooruApi {
    /**
     * The fixed query is part of the relative address, and pid is appended after it.
     */
    @GET("index.php?page=post&s=list")
    fun getPosts(@Query("pid") pid: Int): Call<ResponseBody>
}

interface DanbooruApi {
    @GET("posts")
    fun getPosts(@Query("page") page: Int, @Query("tags") tags: String): Call<ResponseBody>
}

interface MtlApi {
    @GET
    fun getPage(@Url url: String): Call<ResponseBody>

    /**
     * Both parts are encoded, so they are inserted as given, slashes included, and joined with
     * nothing between them.
     */
    @GET("{path}{suffix}")
    fun getPosts(@Path("path", encoded = true) path: String, @Path("suffix", encoded = true) suffix: String): Call<ResponseBody>
}

interface PagedApi {
    @GET("page/{page}")
    fun getImages(@Path("page") page: Int): Call<ResponseBody>
}

interface SehuatangApi {
    @GET
    fun getPage(@Url url: String): Call<ResponseBody>

    /**
     * With path "forum-2-" from getShtTypes and page 3, this requests "forum-2-3.html".
     */
    @GET("{path}{page}.html")
    fun getPosts(@Path("path", encoded = true) path: String, @Path("page") page: Int): Call<ResponseBody>
}
