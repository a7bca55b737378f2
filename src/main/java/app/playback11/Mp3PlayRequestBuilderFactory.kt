/*
 * Builds a play request for a downloaded file. It passes the URI, as a string, and the event
 * listener to a newly created AodPlayerFactory, then applies the autoplay flag.
 */
package app.playback11

import android.content.Context
import media.PlayRequest
import app.playback10.Drm
import player.events.PlayerEventListener
import playrequest.NameValue
import playrequest.VersionValue
import uk.co.quarator.smpan.AodPlayerFactory

class Mp3PlayRequestBuilderFactory(private val applicationContext: Context) {

    fun buildPlayRequest(
        avStatisticsProvider: PlayerEventListener,
        fileSystemUri: Drm.FileSystemUri,
        playOnLoad: Boolean
    ): PlayRequest {
        return AodPlayerFactory(applicationContext, NameValue("AudioOnDemandPlayRequestBuilder"), VersionValue("3.0.1")).createPlayer(fileSystemUri.uri.toString(), avStatisticsProvider).withAutoplay(playOnLoad)
    }

}
