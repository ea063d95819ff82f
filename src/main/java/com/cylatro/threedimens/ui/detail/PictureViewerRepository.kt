/*
 * Gives the viewer the images of one type and single images by id from ImageDao, and runs updates
 * on the IO dispatcher.
 */
package com.cylatro.threedimens.ui.detail

import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.data.ImageDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PictureViewerRepository(private val type : String, private val imageDao : ImageDao){
    fun getImages() = imageDao.getImageList(type)

    fun getImage(id: String) = imageDao.getImage(id)

    suspend fun update(image: Image) {
        withContext(Dispatchers.IO) {
            imageDao.update(image)
        }
    }
}
