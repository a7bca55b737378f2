package uk.co.quarator.smpan.media.model

import app.mediaselector.client.MediaSelectorCallback
import app.mediaselector.client.MediaSelectorClient
import app.mediaselector.client.MediaSelectorResponse
import app.mediaselector.client.MediaSelectorUrlBuilder
import app.playback.source.Source
import app.request.params.RequestBuilder
import errors.CodedError
import media.error.ContentUnavailableError
import media.error.NoAlternativeFormatError
import media.metadata.LiveResolvedContentUrl
import media.resolution.ContentConnections
import media.resolution.MediaResolutionCallback
import media.resolution.MediaSelectorErrorMapper
import media.selection.ConnectionList
import media.selection.MediaConnection
import selector.SelectorUserAgent
import uk.co.quarator.smpan.CompletionSource
import uk.co.quarator.smpan.ResolvedContentConnection

/**
 * A version pid, resolved through the media selector into the connections that serve it. The
 * first media item of the answer is played; when a connection fails, the next available one of
 * that item takes over once the failover rule allows it.
 */
class ContentVpid private constructor(
    vpid: String,
    private val mediaSelectorClient: MediaSelectorClient?,
    val userAgent: SelectorUserAgent?,
    val mediaSet: String?,
) : ContentIdentity(vpid) {

    constructor(vpid: String, mediaSelectorClient: MediaSelectorClient) : this(vpid, mediaSelectorClient, null, null)

    /**
     * Without a media selector client there is nothing to ask: resolving reports the content as
     * unavailable.
     */
    constructor(vpid: String, userAgent: SelectorUserAgent, mediaSet: String) : this(vpid, null, userAgent, mediaSet)

    private var authenticationProvider: Source? = null
    private var failoverRule: CompletionSource? = null

    /**
     * A null provider sends the request unauthenticated.
     */
    fun setAuthenticationProvider(authenticationProvider: Source?) {
        this.authenticationProvider = authenticationProvider
    }

    fun setFailoverRule(failoverRule: CompletionSource) {
        this.failoverRule = failoverRule
    }

    override fun resolve(mediaResolutionCallback: MediaResolutionCallback) {
        val client = mediaSelectorClient
        if (client == null) {
            mediaResolutionCallback.mediaResolutionFailure(ContentUnavailableError.ContentError1052)
            return
        }
        val requestBuilder = RequestBuilder(MediaSelectorUrlBuilder.from(toString()))
        authenticationProvider?.let { requestBuilder.setSource(it) }
        client.request(requestBuilder.build(), object : MediaSelectorCallback {
            override fun onSuccess(mediaSelectorResponse: MediaSelectorResponse) {
                val mediaItem = mediaSelectorResponse.mediaItems.firstOrNull()
                if (mediaItem == null) {
                    mediaResolutionCallback.mediaResolutionFailure(ContentUnavailableError.ContentError1052)
                } else {
                    mediaResolutionCallback.mediaResolutionSuccessful(SelectedConnections(mediaItem, failoverRule))
                }
            }

            override fun onError(mediaSelectorError: CodedError) {
                mediaResolutionCallback.mediaResolutionFailure(MediaSelectorErrorMapper().mapToSmpError(mediaSelectorError))
            }
        })
    }

    /**
     * Connects to the first available connection of the item; a failover marks the one in use as
     * failed and moves to the next available one, or reports that there is none.
     */
    private class SelectedConnections(
        private val connectionList: ConnectionList,
        private val failoverRule: CompletionSource?,
    ) : ContentConnections {

        override fun connect(connectionCallback: ContentConnections.ConnectionCallback) {
            connectionList.connect(object : ConnectionList.SelectionListener {
                override fun onConnectionSelected(connection: MediaConnection) {
                    connectionCallback.onConnection(connection.toConnection())
                }

                // The media selector lists no item without connections, so the first connect
                // always finds one.
                override fun onNoConnectionAvailable() {}
            })
        }

        override fun failover(failoverCause: Throwable, failoverCallback: ContentConnections.FailoverCallback) {
            val nextConnection = {
                connectionList.start(object : ConnectionList.SelectionListener {
                    override fun onConnectionSelected(connection: MediaConnection) {
                        failoverCallback.onFailoverConnection(connection.toConnection())
                    }

                    override fun onNoConnectionAvailable() {
                        failoverCallback.onFailoverError(NoAlternativeFormatError(failoverCause))
                    }
                })
            }
            failoverRule?.setCallback { nextConnection() } ?: nextConnection()
        }

        private fun MediaConnection.toConnection(): ResolvedContentConnection =
            ResolvedContentConnection(LiveResolvedContentUrl(url, null), ContentSupplier(supplier.orEmpty()), null, ContentFormat(transferFormat.orEmpty()))
    }
}
