/*
 * Gives the viewer activity and its pages the images from the repository, and can rewrite an
 * image's original URL.
 */
package com.cylatro.threedimens.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.ui.main.ApiType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PictureViwerViewModel (private val repository: PictureViewerRepository) : ViewModel() {

    fun getImages() = repository.getImages()

    fun getImage(id: String) = repository.getImage(id)

    private val positionLiveData = MutableLiveData<Int>()

    /**
     * Acts only when the image type contains one of the three site names, and otherwise does
     * nothing.
     */
    fun fetchRealUrl(image: Image) {
        if(image.type.contains(ApiType.Site.WALLHAVEN.name)
            || image.type.contains(ApiType.Site.SAFEBOORU.name)
            || image.type.contains(ApiType.Site.REAL_URL_SITE.name)) {
            viewModelScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        // For "a.jpg" this gives "a.png", and for "a.png" it gives "a.jpg".
                        // replace changes every match, and a URL with neither extension is saved
                        // unchanged.
                        val swappedUrl = if(image.originalUrl.contains(".jpg")) {
                            image.originalUrl.replace(".jpg", ".png")
                        } else {
                            image.originalUrl.replace(".png", ".jpg")
                        }
                        val newImage = image.copy(originalUrl = swappedUrl)
                        repository.update(newImage)
                    }
                } catch (e: Exception) {
                    // Any failure in the swap or update is only printed, so the stored image stays
                    // as it was.
                    e.printStackTrace()
                }
            }
        }
    }

}
