/*
 * Fetches a FetchedImage from a local file URL or a populated URL, reporting through a callback.
 */
package app.image3

import result.LegacyResult

import java.net.URL

interface ImageRepository {
    fun loadFromFile(fileSystemUrl: URL, onResult: (LegacyResult<FetchedImage>) -> Unit)
    fun loadImage(imageUrl: PopulatedUrl, onResult: (LegacyResult<FetchedImage>) -> Unit)
}
