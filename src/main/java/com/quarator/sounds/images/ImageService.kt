package com.quarator.sounds.images

import app.image3.FetchedImage
import com.quarator.sounds.darkmode.DarkModeStatus
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.util.Dimensions
import com.quarator.sounds.util.Result2
import java.net.URL

/**
 * Loads artwork from an image url template. Results arrive only through onResult.
 */
interface ImageService {
    /**
     * Fills the template's type, size and format for the logo that best fits the width.
     */
    fun loadTemplateImage(imageType: Int, imageUrlTemplate: URL, onResult: (Result2<FetchedImage>) -> Unit)
    fun loadSizedImage(width: Int, height: Int, imageUrlTemplate: URL, onResult: (Result2<FetchedImage>) -> Unit)
    /**
     * Loads the downloaded copy of the playable when there is one, else the sized template.
     */
    fun loadPlayableImage(width: Int, height: Int, vpid: Vpid, imageUrlTemplate: URL, onResult: (Result2<FetchedImage>) -> Unit)
    fun loadScaledImage(width: Int, height: Int, imageUrlTemplate: URL, onResult: (Result2<FetchedImage>) -> Unit)
    fun loadImageForDimensions(
            imageUrlTemplate: URL,
            darkModeStatus: DarkModeStatus,
            dimensions: Dimensions,
            onResult: (Result2<FetchedImage>) -> Unit
    )
}
