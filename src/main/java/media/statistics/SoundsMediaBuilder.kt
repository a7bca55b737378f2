/*
 * Wraps one audio Media request, created with the given consumption mode, and maps each setter
 * onto a single Media field. getMediaRequest returns that same instance, so later setter calls
 * still change it.
 */
package media.statistics

import analytics.Media
import app.model.BbcSection
import app.model.ConsumptionMode
import app.model.MediaAvType

class SoundsMediaBuilder(consumptionMode: ConsumptionMode) {

    private val mediaRequest = Media(MediaAvType.AUDIO, consumptionMode)

    fun setStationId(stationId: String) {
        mediaRequest.setLiveFormatValue(stationId)
    }

    fun getMediaRequest(): Media = mediaRequest

    fun setPid(pidString: String) {
        mediaRequest.setEpisodeLabel(pidString)
    }

    fun setDurationSeconds(durationSeconds: Long) {
        // Converts seconds to milliseconds, for example 90 becomes 90000.
        mediaRequest.setPositionMillis(durationSeconds * 1000)
    }

    fun setPlaylist(playList: String) {
        mediaRequest.setEventLabel(playList)
    }

    fun setSoundsMode() {
        mediaRequest.setMediaFormat(BbcSection.SOUNDS)
    }

    fun setLivePid(pidString: String) {
        mediaRequest.setService(pidString)
    }

    fun setVpid(vpidString: String) {
        mediaRequest.setVersion(vpidString)
    }

    private companion object
}
