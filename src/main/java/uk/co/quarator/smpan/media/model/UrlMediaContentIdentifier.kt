/*
 * Resolves a content URL directly, with no lookup, into one connection built from its own string,
 * the optional subtitle URL and a plain content format, reporting success synchronously.
 */
package uk.co.quarator.smpan.media.model

import media.metadata.LiveResolvedContentUrl
import media.resolution.MediaResolutionCallback
import media.resolution.SingleConnectionResolution
import uk.co.quarator.smpan.ResolvedContentConnection

class UrlMediaContentIdentifier(contentUrl: String?, private val subtitleUrl: String?) : ContentIdentity(contentUrl) {

    public override fun resolve(mediaResolutionCallback: MediaResolutionCallback) {
        // Each resolve call builds a fresh connection.
        val connection = ResolvedContentConnection(LiveResolvedContentUrl(this.toString(), subtitleUrl), null, null, ContentFormat("plain"))
        mediaResolutionCallback.mediaResolutionSuccessful(SingleConnectionResolution(connection))
    }
}
