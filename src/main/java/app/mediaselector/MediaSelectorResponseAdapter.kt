/*
 * Picks the download URI from a media selector response. It finds the offered bitrate closest to
 * the preferred one, then returns the first connection URL of the earliest item with that bitrate.
 */
package app.mediaselector

import app.common2.findClosest
import java.net.URI
import app.mediaselector.client.MediaSelectorResponse

object MediaSelectorResponseAdapter {
    fun selectUri(mediaSelectorResponse: MediaSelectorResponse, preferredBitRate: Int): DownloadMediaSelectorResponse {
        // Bitrate offered by the response that is closest to the preferred one
        val retrievedBitRate =
            mediaSelectorResponse.mediaItems
                .mapNotNull { connectionList ->
                    connectionList.bitrate
                }
                .findClosest(preferredBitRate)

        // first throws NoSuchElementException when no item matches, and connections[0] fails on an
        // empty list. Both exceptions reach MediaSelectorDownloadClient's catch and become a
        // Failure.
        val connectionUrl = mediaSelectorResponse.mediaItems
            .first { connectionList ->
                connectionList.bitrate == retrievedBitRate
            }
            .connections[0]
            .url

        // The URI constructor throws URISyntaxException for a malformed URL, and that is also
        // delivered to the caller as a Failure.
        return DownloadMediaSelectorResponse(URI(connectionUrl))
    }
}
