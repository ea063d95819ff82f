/*
 * Saves and locates a picture's local copy in the app's external Pictures directory. The file name
 * is image.type followed by the last URL path segment; for example, type "hot" and url
 * ".../a/12.jpg" give "hot12.jpg".
 */
package com.cylatro.threedimens.utils

import android.os.Environment
import com.blankj.utilcode.util.FileUtils
import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.ui.detail.PictureDetailFragment
import java.io.File

fun PictureDetailFragment.saveImage(image: Image, file: File): Boolean {
    val distFile = File(
        context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
        image.type + image.url.substringAfterLast("/")
    )
    // Success needs both a successful copy and a result longer than 100 bytes.
    return FileUtils.copy(file, distFile) && distFile.length() > 100
}

/**
 * Builds the same path as saveImage, so the two must stay in step.
 */
fun PictureDetailFragment.getImageFile(image: Image): File = File(
    context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
    image.type + image.url.substringAfterLast("/")
)
