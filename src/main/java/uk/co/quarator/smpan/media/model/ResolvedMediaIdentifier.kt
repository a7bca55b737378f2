/*
 * Decorates another content identity: resolving delegates to the wrapped identity, successful
 * connections are wrapped with the decoder selector before reaching the caller's callback, and
 * failures pass through unchanged. The identifier text is taken from the wrapped identity's string
 * form.
 */
package uk.co.quarator.smpan.media.model

import media.error.MediaError
import media.resolution.ContentConnections
import media.resolution.MediaResolutionCallback
import uk.co.quarator.smpan.ConnectionDecoderSelector
import uk.co.quarator.smpan.InjectedContentConnections

internal class ResolvedMediaIdentifier(private val injector: ConnectionDecoderSelector, private val mediaContentIdentifier: ContentIdentity) : ContentIdentity(mediaContentIdentifier.toString()) {

    override fun resolve(wrappedMediaResolutionCallback: MediaResolutionCallback) {
        mediaContentIdentifier.resolve(InjectorResolutionCallback(wrappedMediaResolutionCallback))
    }

    /**
     * Declared inner so it can reach the outer injector; a new instance is created for each
     * resolve call.
     */
    inner class InjectorResolutionCallback(
            private val wrappedMediaResolutionCallback: MediaResolutionCallback) : MediaResolutionCallback {

        override fun mediaResolutionFailure(error: MediaError) {
            wrappedMediaResolutionCallback.mediaResolutionFailure(error)
        }

        override fun mediaResolutionSuccessful(wrappedContentConnections: ContentConnections) {
            wrappedMediaResolutionCallback.mediaResolutionSuccessful(InjectedContentConnections(injector, wrappedContentConnections))
        }
    }
}
