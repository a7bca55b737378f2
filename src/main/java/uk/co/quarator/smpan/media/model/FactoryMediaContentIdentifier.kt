/*
 * Resolves synchronously by wrapping the local disk content factory in a simple connection set;
 * the identifier itself only carries the given content id and does no lookup.
 */
package uk.co.quarator.smpan.media.model

import media.metadata.SimpleContentConnections
import media.resolution.MediaResolutionCallback
import uk.co.quarator.smpan.LocalDiskContentFactory

class FactoryMediaContentIdentifier(private val resolvedContentConnectionFactory: LocalDiskContentFactory, contentId: String) : ContentIdentity(contentId) {

    override fun resolve(mediaResolutionCallback: MediaResolutionCallback?) {
        // A null callback makes resolution a no-op.
        mediaResolutionCallback?.mediaResolutionSuccessful(SimpleContentConnections(resolvedContentConnectionFactory))
    }
}
