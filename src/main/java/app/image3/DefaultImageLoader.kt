/*
 * Turns an image URL template plus a size, a dark-mode status or a Vpid into a populated URL via
 * imageUrlService, then loads it through imageRepository on threadPool. Vpid requests first go
 * through imageUrlProvider, which chooses either a local file load or the dimension-filling
 * network path. Every repository callback is re-posted onto mainHandler, so successful loads reach
 * onResult on that handler's thread. When a URL cannot be populated, the failure is reported
 * straight away on the caller's thread instead, before any background work starts.
 */
package app.image3

import android.os.Handler
import com.quarator.sounds.images.SoundsSharedAssetSupportedImage

import com.quarator.sounds.legacymetadata.Vpid

import result.LegacyResult

import com.quarator.sounds.darkmode.DarkModeStatus

import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * threadPool defaults to a fixed pool of 64 threads, built anew for each instance that does not
 * pass its own executor.
 */
class DefaultImageLoader(
    private val mainHandler: Handler,
    private val imageRepository: ImageRepository,
    private val imageUrlService: ImageUrlBuilder,
    private val imageUrlProvider: ImageResolver,
    private val threadPool: ExecutorService = Executors.newFixedThreadPool(64)
) : ImageLoader {

    companion object {}

    override fun loadByWidth(width: Int, imageUrlTemplate: URL, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        loadWithWidthTemplate(width, imageUrlTemplate, onResult)
    }
    override fun loadBySize(width: Int, height: Int, imageUrlTemplate: URL, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        loadWithTemplate(imageUrlTemplate, width, height, onResult)
    }
    override fun loadByExactSize(width: Int, height: Int, imageUrlTemplate: URL, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        loadWithTemplate(imageUrlTemplate, width, height, onResult)
    }
    override fun loadForVpid(width: Int, height: Int, vpid: Vpid, imageUrlTemplate: URL, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        // The resolver answers through a callback; LOCAL results ignore width and height and
        // decode the file as it is, while NETWORK results are treated as a template and filled
        // with the requested dimensions.
        imageUrlProvider.resolveImage(vpid, imageUrlTemplate) { imageUrl ->
            when (imageUrl.type) {
                ImageSource.LOCAL -> loadFromFileSystem(imageUrl.url, onResult)
                ImageSource.NETWORK -> loadWithTemplate(imageUrl.url, width, height, onResult)
            }
        }
    }
    override fun loadForDarkMode(imageUrlTemplate: URL, darkModeStatus: DarkModeStatus, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        val imageUrl = imageUrlService.withVariant(imageUrlTemplate, darkModeStatus)
        if (imageUrl != null) {
            submitImageLoad(imageUrl, onResult)
        } else {
            // Unlike the background paths, this failure is delivered synchronously on the calling
            // thread, not through mainHandler.
            onResult(LegacyResult.LegacyFailure(Exception("Failed to populate image url template")))
        }
    }

    private fun loadWithWidthTemplate(
        width: Int,
        imageUrlTemplate: URL,
        onResult: (LegacyResult<FetchedImage>) -> Unit
    ) {
        // The requested width is mapped to a supported asset size, so the URL carries that size
        // rather than the raw width.
        val imageSize = SoundsSharedAssetSupportedImage.findByWidth(width)
        val imageUrl = imageUrlService.withImageType(imageUrlTemplate, imageSize)
        if (imageUrl != null) {
            submitImageLoad(imageUrl, onResult)
        } else {
            onResult(LegacyResult.LegacyFailure(Exception()))
        }
    }

    private fun loadWithTemplate(
        imageUrlTemplate: URL,
        imageWidth: Int,
        imageHeight: Int,
        onResult: (LegacyResult<FetchedImage>) -> Unit
    ) {
        // A null URL from withDimensions becomes a failure with no message, reported
        // synchronously.
        val imageUrl = imageUrlService.withDimensions(imageUrlTemplate, imageWidth, imageHeight)
        if (imageUrl != null) {
            submitImageLoad(imageUrl, onResult)
        } else {
            onResult(LegacyResult.LegacyFailure(Exception()))
        }
    }

    /**
     * This only hands the work to threadPool, so the cache lookup, download and decode all happen
     * off the calling thread.
     */
    private fun submitImageLoad(imageUrl: PopulatedUrl, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        threadPool.execute { runImageLoad(imageUrl, onResult) }
    }

    private fun runImageLoad(imageUrl: PopulatedUrl, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        // Deliver the result on the main thread
        imageRepository.loadImage(imageUrl) { result ->
            mainHandler.post { onResult(result) }
        }
    }

    private fun loadFromFileSystem(filesystemUrl: URL, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        threadPool.execute { loadFileTask(filesystemUrl, onResult) }
    }

    private fun loadFileTask(filesystemUrl: URL, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        // Deliver the result on the main thread
        imageRepository.loadFromFile(filesystemUrl) { result ->
            mainHandler.post { onResult(result) }
        }
    }
}
