/*
 * Ties one ApiType to the local image table and to the matching network API. The string from
 * apiType.type() scopes the paging factory and deleteAllImages, so they touch only rows of that
 * type, while insertImages writes whatever list it gets. fetchImages picks a remote API by site,
 * hands its response and apiType to DataParser, and returns the parsed result without storing it.
 * Each suspend function moves its blocking work to Dispatchers.IO, so it can be called from a
 * main-thread coroutine.
 */
package com.cylatro.threedimens.ui.picturelist

import androidx.paging.DataSource

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.ImageDao
import com.cylatro.threedimens.data.parse.DataParser
import com.cylatro.threedimens.net.NetManager
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.ui.main.ApiType.Site

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageRepository(
    val apiType: ApiType,
    private val imageDao: ImageDao
) {
    fun createPagingFactory(): DataSource.Factory<Int, Image> {
        return imageDao.getImages(apiType.type())
    }

    fun getApiName(): String {
        return apiType.type()
    }

    suspend fun deleteAllImages() {
        withContext(Dispatchers.IO) {
            imageDao.deleteAll(apiType.type())
        }
    }

    suspend fun insertImages(images: List<Image>) {
        withContext(Dispatchers.IO) {
            imageDao.insert(images)
        }
    }

    /**
     * Loads one page of images from the site of [apiType].
     */
    suspend fun fetchImages(page: Int) =
        withContext(Dispatchers.IO) {
            // The WALLHAVEN branch and the branches that read apiType.url (MTL, SEHUATANG) never
            // use page, so every call with the same apiType sends the same request whichever page
            // is asked for.
            when (apiType.site) {
                Site.GANK -> {
                    DataParser.fetchImages(
                        apiType, NetManager.gankApi().getImages(20, page)
                    )
                }
                Site.DOUBAN -> {
                    DataParser.fetchImages(
                        apiType, NetManager.doubanApi().getImages(apiType.category, page)
                    )
                }
                Site.WALLHAVEN -> {
                    // A category of "random" switches all three filter arguments to a second set
                    // and sends an empty query in place of the category.
                    val random = apiType.category == "random"
                    DataParser.fetchImages(
                        apiType,
                        NetManager.wallhavenApi().search(
                            if (random) "" else apiType.category,
                            if (random) "9x16,1x1,10x16,9x18"
                            else "9x16,1x1,10x16,3x2,9x18,4x3,5x4",
                            if (random) "1080x1920" else "800x1000",
                            null,
                            "random"
                        )
                    )
                }
                Site.MEIZITU -> {
                    DataParser.fetchImages(
                        apiType, NetManager.meizituApi().getImages(apiType.url, page)
                    )
                }
                Site.YANDE -> {
                    DataParser.fetchImages(
                        apiType, NetManager.yandeApi().getPosts(page)
                    )
                }

                Site.SAFEBOORU -> {
                    // This API gets page times 40 rather than the page number itself, e.g. page 3
                    // sends 120.
                    DataParser.fetchImages(
                        apiType, NetManager.safebooruApi().getPosts(page * 40)
                    )
                }
                Site.DANBOORU -> {
                    DataParser.fetchImages(
                        apiType, NetManager.danbooruApi().getPosts(page, apiType.category)
                    )
                }

                Site.MTL -> {
                    DataParser.fetchImages(
                        apiType, NetManager.mtlApi().getPage(apiType.url)
                    )
                }
                Site.PAGED -> {
                    DataParser.fetchImages(
                        apiType, NetManager.pagedApi().getImages(page)
                    )
                }
                Site.SEHUATANG -> {
                    DataParser.fetchImages(
                        apiType, NetManager.sehuatangApi().getPage(apiType.url)
                    )
                }
                else -> {
                    // Reached for any site without a branch above; the exception propagates out of
                    // the suspend call to its caller.
                    throw IllegalStateException("${apiType.type()} not implemented in ${this::class.java.canonicalName}")
                }
            }
        }
}
