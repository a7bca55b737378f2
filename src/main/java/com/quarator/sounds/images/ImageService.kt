package com.quarator.sounds.images

import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.util.Result2
import java.net.URL

/**
 * Loads artwork from image URL templates. Results arrive only through onResult.
 */
interface ImageService {
    /**
     * imageType is the wanted width; the template is filled with the logo size that fits it.
     */
    fun loadTemplateImage(imageType: Int, imageUrlTemplate: URL, onResult: (Result2<Image>) -> Unit)
    fun loadSizedImage(width: Int, height: Int, imageUrlTemplate: URL, onResult: (Result2<Image>) -> Unit)
    fun loadScaledImage(width: Int, height: Int, imageUrlTemplate: URL, onResult: (Result2<Image>) -> Unit)
    /**
     * A downloaded copy of the playable's artwork is preferred to the network one.
     */
    fun loadPlayableImage(width: Int, height: Int, vpid: Vpid, imageUrlTemplate: URL, onResult: (Result2<Image>) -> Unit)
}
