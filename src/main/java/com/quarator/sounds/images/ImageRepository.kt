/*
 * Loads an image from a file URL or a populated template URL, and reports the result through
 * onResult.
 */
package com.quarator.sounds.images

import app.image3.FetchedImage
import app.image3.PopulatedUrl
import com.quarator.sounds.util.Result2
import java.net.URL

interface ImageRepository {
    fun loadFromFile(fileSystemUrl: URL, onResult: (Result2<FetchedImage>) -> Unit)
    fun loadImage(imageUrl: PopulatedUrl, onResult: (Result2<FetchedImage>) -> Unit)
}
