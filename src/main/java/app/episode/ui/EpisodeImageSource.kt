/*
 * Sealed choice of image origin: a nullable network URL template or a downloaded file URI.
 */
package app.episode.ui

sealed class EpisodeImageSource {
    data class ImageFromNetwork(val urlTemplate: String?) : EpisodeImageSource()
    data class DownloadedImage(val fileUri: String) : EpisodeImageSource()
}
