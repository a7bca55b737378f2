/*
 * Resolves the connection for a media item, and for an optional captions item, on a coroutine
 * scope and reports the results through ContentConnections callbacks. Every result passes through
 * buildResult, which records the last media and subtitles connections. Failover reads those
 * records, so a resolve must have delivered a result before a failover runs. Otherwise the
 * lateinit read throws. A failover is deferred until failoverRule invokes the callback it was
 * given.
 */
package uk.co.quarator.smpan

import media.error.AlternativeFormatError
import media.error.NoAlternativeFormatError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.resolution.ContentConnections
import media.resolution.ContentConnections.ConnectionCallback
import media.resolution.ContentConnections.FailoverCallback
import media.selection.ConnectionList
import media.selection.MediaConnection
import uk.co.quarator.smpan.media.model.ContentFormat
import uk.co.quarator.smpan.media.model.ContentSupplier

class MediaConnectionResolver @JvmOverloads constructor(
    private val bbcMediaItem: ConnectionList,
    private val captionsMediaItem: ConnectionList? = null,
    private val failoverRule: CompletionSource,
    private val connectionResolutionScope: CoroutineScope = CoroutineScopes.instance.scope
) : ContentConnections {

    /**
     * Set only in buildResult, so reading it before any result has been built throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lastResolvedMediaConnection: MediaConnection
    private var subtitlesConnection: MediaConnection? = null

    override fun resolve(connectionCallback: ConnectionCallback) {
        // resolve returns at once, and the captions item is resolved only after the media item,
        // inside the same coroutine.
        connectionResolutionScope.launch {
            val connection = MediaItemResolver.resolve(bbcMediaItem)
            val subtitles = captionsMediaItem?.let { MediaItemResolver.resolve(it) }
            connectionCallback.onConnected(
                buildResult(
                    bbcMediaItemConnection = connection,
                    subtitlesConnection = subtitles
                )
            )
        }
    }

    override fun onFailover(
        failoverCause: Throwable,
        failoverCallback: FailoverCallback
    ) {
        // Nothing is resolved here; the failover starts only when failoverRule runs this callback.
        failoverRule.setCallback {
            launchFailover(failoverCause, failoverCallback)
        }
    }

    private fun launchFailover(
        failoverCause: Throwable,
        failoverCallback: FailoverCallback
    ) {
        connectionResolutionScope.launch {
            // The decision uses the cause together with the connections recorded by the last
            // buildResult.
            when (FailoverDecider.decide(failoverCause, lastResolvedMediaConnection, subtitlesConnection)) {
                FailoverDecider.FailoverTarget.SUBTITLES -> resolveCaptionsFailover(failoverCallback, failoverCause)
                FailoverDecider.FailoverTarget.AV -> resolveMediaItemFailover(failoverCallback, failoverCause)
                // No target decided: fail over the media item, then the captions
                null -> {
                    // Both steps run in order and report to the callback separately, so it can
                    // receive two results or errors. If the media step succeeds, the captions step
                    // reuses the media connection it has just recorded.
                    resolveMediaItemFailover(failoverCallback, failoverCause)
                    resolveCaptionsFailover(failoverCallback, failoverCause)
                }
                else -> Unit
            }
        }
    }

    private suspend fun resolveCaptionsFailover(
        failoverCallback: FailoverCallback,
        failoverCause: Throwable
    ) {
        // No captions item, or a null from resolveOrNull, is reported as AlternativeFormatError
        // wrapping the original cause.
        val subtitlesConnection = captionsMediaItem?.let { MediaItemResolver.resolveOrNull(it) }
        if (subtitlesConnection == null) {
            failoverCallback.onError(AlternativeFormatError(failoverCause))
        } else {
            // Keeps the recorded media connection and replaces only the subtitles.
            failoverCallback.onResult(buildResult(lastResolvedMediaConnection, subtitlesConnection))
        }
    }

    private suspend fun resolveMediaItemFailover(
        failoverCallback: FailoverCallback,
        failoverCause: Throwable
    ) {
        // A null is reported as NoAlternativeFormatError. On success, the new media connection is
        // paired with the previously recorded subtitles.
        val result = MediaItemResolver.resolveOrNull(bbcMediaItem)
        if (result == null) {
            failoverCallback.onError(NoAlternativeFormatError(failoverCause))
        } else {
            failoverCallback.onResult(buildResult(result, subtitlesConnection))
        }
    }

    private fun buildResult(
        bbcMediaItemConnection: MediaConnection,
        subtitlesConnection: MediaConnection?
    ): ResolvedConnections {
        // Recording here makes every delivered result, initial or failover, the baseline for the
        // next failover decision.
        this.lastResolvedMediaConnection = bbcMediaItemConnection
        this.subtitlesConnection = subtitlesConnection

        return ResolvedConnections(
            name = ConnectionLabels.create(
                bbcMediaItemConnection,
                subtitlesConnection?.url.orEmpty()
            ),
            supplier = ContentSupplier(bbcMediaItemConnection.supplier),
            mediaType = null,
            bbcMediaItemFormat = ContentFormat(bbcMediaItemConnection.transferFormat),
            subtitlesFormat = subtitlesConnection?.let { ContentFormat(it.transferFormat) },
        )
    }
}
