/*
 * The result of a successful download media selection, holding the URI picked from the media
 * selector response.
 */
package app.mediaselector

import java.net.URI

data class DownloadMediaSelectorResponse(
    val uri: URI
)
