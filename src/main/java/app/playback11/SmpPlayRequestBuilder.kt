/*
 * Builds streaming play requests for a PlaybackRequest, using one media selector client created at
 * construction. Live requests check the suspending authentication flag; when it is on, they attach
 * a PlayRequestAuthenticator created for a ServiceId made from the vpid. Other requests skip that
 * check. Every result then gets the pid as its media identifier, plus the autoplay flag.
 */
package app.playback11

import android.content.Context
import app.broadcast.ProgrammeId
import app.broadcast.ServiceId
import app.mediaselector.client.MediaSelectorClient
import media.PlayRequest
import app.playback10.PlaybackRequest
import app.mediaselector.streaming.StreamingMediaSelectorConfig
import player.events.PlayerEventListener
import playrequest.NameValue
import playrequest.PlayRequestBuilder
import playrequest.VersionValue
import uk.co.quarator.smpan.media.model.ContentEpisodePid

class SmpPlayRequestBuilder(
    mediaSelectorClientBuilder: MediaSelectorClient.Builder,
    streamingMediaSelectorConfig: StreamingMediaSelectorConfig,
    private val applicationContext: Context,
    private val smpPlayRequestAuthenticationProviderFactory: PlayRequestAuthenticatorFactory,
    private val isPlayRequestAuthenticationEnabled: suspend () -> Boolean
) {

    /**
     * Built once and reused by every request builder this class creates.
     */
    private val mediaSelectorClient = mediaSelectorClientBuilder
        .withConfiguration(streamingMediaSelectorConfig)
        .build()

    private fun buildDefaultRequestBuilder(): PlayRequestBuilder {
        return PlayRequestBuilder(
            applicationContext,
            NameValue("AudioOnDemandPlayRequestBuilder"),
            VersionValue("3.0.1")
        )
            .setMediaSelectorClient(mediaSelectorClient)
    }

    private suspend fun buildRequestBuilder(playableId: ProgrammeId): PlayRequestBuilder {
        // Read on every call, so a change to the flag takes effect from the next live request.
        val isAuthenticationEnabled = isPlayRequestAuthenticationEnabled()
        return if (isAuthenticationEnabled) {
            // The ServiceId is taken from the vpid value, the same value that is later passed to
            // buildPlayRequest.
            val authProvider = smpPlayRequestAuthenticationProviderFactory.createAuthenticator(ServiceId(playableId.vpid.value))
            buildDefaultRequestBuilder().setAuthenticationProvider(authProvider)
        } else {
            buildDefaultRequestBuilder()
        }
    }

    suspend fun buildPlayRequest(
        playbackRequest: PlaybackRequest,
        avStatisticsProvider: PlayerEventListener,
        playOnLoad: Boolean
    ): PlayRequest {
        val defaultRequest =
            if (!playbackRequest.isLive) {
                // Requests that are not live are built without play request authentication
                PlayRequestBuilder(applicationContext, NameValue("AudioOnDemandPlayRequestBuilder"), VersionValue("3.0.1"))
                    .setMediaSelectorClient(mediaSelectorClient)
                    .buildPlayRequest(playbackRequest.playableId.vpid.value, avStatisticsProvider)
            } else {
                buildRequestBuilder(playbackRequest.playableId)
                    .buildPlayRequest(playbackRequest.playableId.vpid.value, avStatisticsProvider)
            }

        // Both branches end here, so the media identifier and autoplay apply to live and non-live
        // requests alike.
        return defaultRequest
            .withMediaIdentifier(ContentEpisodePid(playbackRequest.playableId.pid.value))
            .withAutoplay(playOnLoad)
    }

}
