/*
 * Wraps another content identity so resolving it resolves the inner one and, on success, hands the
 * caller connections wrapped with the play request factory, while errors are forwarded unchanged.
 */
package uk.co.quarator.smpan.media.model

import media.error.MediaError
import media.metadata.InjectingContentConnections
import media.resolution.ContentConnections
import media.resolution.MediaResolutionCallback
import playrequest.PlayRequestFactory

internal class ResolverInjectorMediaContentIdentifier(private val injector: PlayRequestFactory, private val mediaContentIdentifier: ContentIdentity) : ContentIdentity(mediaContentIdentifier.toString()) {

    override fun resolve(wrappedMediaResolutionCallback: MediaResolutionCallback) {
        mediaContentIdentifier.resolve(ResolverInjectorCallback(wrappedMediaResolutionCallback))
    }

    inner class ResolverInjectorCallback(
            private val wrappedMediaResolutionCallback: MediaResolutionCallback) : MediaResolutionCallback {

        override fun mediaResolutionFailure(error: MediaError) {
            wrappedMediaResolutionCallback.mediaResolutionFailure(error)
        }

        override fun mediaResolutionSuccessful(wrappedContentConnections: ContentConnections) {
            // The inner identity decides whether this runs synchronously or later; this callback
            // only adds the wrapping layer around its connections.
            wrappedMediaResolutionCallback.mediaResolutionSuccessful(InjectingContentConnections(injector, wrappedContentConnections))
        }
    }
}
