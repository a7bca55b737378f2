/*
 * Turns URL templates into concrete image sources and runs the loads on a thread pool. Template,
 * sized, scaled and dimension requests resolve a source through imageUrlService, then use the
 * repository's cached network path. Playable images first ask ImageUrlProvider whether a
 * downloaded local file exists. Repository results are posted back through mainHandler. When no
 * source can be built, the Failure is delivered directly on the caller's thread instead.
 */
package com.quarator.sounds.images

import android.os.Handler
import app.image3.FetchedImage
import app.image3.PopulatedUrl
import com.quarator.sounds.darkmode.DarkModeStatus
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.util.Dimensions
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ImageServiceImpl(
        private val mainHandler: Handler,
        private val imageRepository: ImageRepository,
        private val imageUrlService: ImageUrlService,
        private val imageUrlProvider: ImageUrlProvider,
        private val threadPool: ExecutorService = Executors.newFixedThreadPool(64)
): ImageService {

    private fun loadSizedImageFromTemplate(imageUrl: URL, width: Int, height: Int, onResult: (Result2<FetchedImage>) -> Unit) {
        imageUrlService.sizedImageSource(imageUrl, width, height)?.let {
            loadNetworkImage(it, onResult)
        } ?: onResult(Failure(Error()))
    }

    private fun loadFileImage(url: URL, onResult: (Result2<FetchedImage>) -> Unit) {
        threadPool.execute {
            imageRepository.loadFromFile(url) {
                // Posting moves the callback onto the handler's thread, whichever thread the
                // repository answered on.
                mainHandler.post { onResult(it) }
            }
        }
    }

    private fun loadNetworkImage(imageSource: PopulatedUrl, onResult: (Result2<FetchedImage>) -> Unit) {
        threadPool.execute {
            // The repository may answer from its cache, so this can complete without any network
            // call.
            imageRepository.loadImage(imageSource) {
                mainHandler.post { onResult(it) }
            }
        }
    }

    private fun loadImageFromTemplate(imageType: Int, imageUrl: URL, onResult: (Result2<FetchedImage>) -> Unit) {
        SoundsSharedAssetSupportedImage.findByWidth(imageType).let { image ->
            imageUrlService.templateImageSource(imageUrl, image)?.let {
                loadNetworkImage(it, onResult)
            } ?: onResult(Failure(Error()))
        }
    }

    override fun loadTemplateImage(imageType: Int, imageUrlTemplate: URL, onResult: (Result2<FetchedImage>) -> Unit) {
        loadImageFromTemplate(imageType, imageUrlTemplate, onResult)
    }

    override fun loadSizedImage(width: Int, height: Int, imageUrlTemplate: URL, onResult: (Result2<FetchedImage>) -> Unit) {
        loadSizedImageFromTemplate(imageUrlTemplate, width, height, onResult)
    }

    override fun loadPlayableImage(width: Int, height: Int, vpid: Vpid, imageUrlTemplate: URL, onResult: (Result2<FetchedImage>) -> Unit) {
        imageUrlProvider.getPlayableImageUrl(vpid, imageUrlTemplate) {
            when (it.type) {
                // A local file is loaded as stored, so width and height have no effect on this
                // branch.
                ImageUrlType.LOCAL -> loadFileImage(it.url, onResult)
                // Only network URLs go through sizing, which fills in width and height.
                ImageUrlType.NETWORK -> loadSizedImageFromTemplate(it.url, width, height, onResult)
            }
        }
    }

    override fun loadScaledImage(width: Int, height: Int, imageUrlTemplate: URL, onResult: (Result2<FetchedImage>) -> Unit) {
        // Scaled and sized requests share one path, so both produce the same URL.
        loadSizedImageFromTemplate(imageUrlTemplate, width, height, onResult)
    }

    override fun loadImageForDimensions(
            imageUrlTemplate: URL,
            darkModeStatus: DarkModeStatus,
            dimensions: Dimensions,
            onResult: (Result2<FetchedImage>) -> Unit
    ) {
        // A null source means the template could not be filled for this dark mode status and these
        // dimensions.
        imageUrlService.imageSourceForDimensions(imageUrlTemplate, darkModeStatus, dimensions)?.let {
            loadNetworkImage(it, onResult)
        } ?: onResult(Failure(Error("Failed to populate image url template")))
    }
}
