package app.playback11

import android.content.Context
import app.player.PlayRequest
import app.playback10.Drm
import player.events.PlayerEventListener
import uk.co.quarator.smpan.k_2
import uk.co.quarator.smpan.l_2
import uk.co.quarator.smpan.m_2

class Mp3PlayRequestBuilderFactory(private val applicationContext: Context) {

    fun buildPlayRequest(
        avStatisticsProvider: PlayerEventListener,
        fileSystemUri: Drm.FileSystemUri,
        playOnLoad: Boolean
    ): PlayRequest {
        // Plays the local file by its URI string; name and version match those used by
        // SmpPlayRequestBuilder.
        return m_2(applicationContext, k_2("AudioOnDemandPlayRequestBuilder"), l_2("3.0.1")).a(fileSystemUri.uri.toString(), avStatisticsProvider).withAutoplay(playOnLoad)
    }

}
