/*
 * Converts playback reporter data and its optional metadata into serialisation payloads. toPayload
 * unwraps the pid and vpid value wrappers, turns elapsed time into whole seconds and delegates
 * metadata to toMetadataPayload.
 */
package app.playback.mapper

import app.rms.PlaybackReporter.PlaybackData
import app.rms.PlaybackReporter.PlaybackDataMetadata
import app.util.narrowToInt
import com.quarator.sounds.rms.serialisation.PlaybackDataMetadataPayload
import com.quarator.sounds.rms.serialisation.PlaybackDataPayload

object PlaybackPayloadMapper {
    fun toMetadataPayload(playbackDataMetadata: PlaybackDataMetadata): PlaybackDataMetadataPayload {
        return PlaybackDataMetadataPayload(
            serviceId = playbackDataMetadata.serviceId.value,
            platform = playbackDataMetadata.platform,
        )
    }

    fun toPayload(playbackData: PlaybackData): PlaybackDataPayload {
        val action = playbackData.action
        // A missing elapsed time stays null rather than becoming zero; otherwise the seconds are
        // narrowed to Int through narrowToInt.
        val elapsedTime = playbackData.elapsedTime?.seconds?.narrowToInt()
        val resourceType = playbackData.resourceType
        val playmode = playbackData.playmode
        val pid = playbackData.pid.value
        val vpid = playbackData.vpid.value
        // Absent metadata yields a payload with null metadata instead of an empty metadata
        // payload.
        val metadata = playbackData.metadata?.let { toMetadataPayload(it) }

        return PlaybackDataPayload(
            action = action,
            elapsedTime = elapsedTime,
            resourceType = resourceType,
            playMode = playmode,
            pid = pid,
            vpid = vpid,
            metadata = metadata,
        )
    }
}
