/*
 * Reports one playback event by mapping PlaybackData to a payload with the mapper, taking the path
 * from the device location provider, and posting the payload through the RMS repository.
 */
package app.rms

import app.broadcast.ProgrammePid
import app.broadcast.ServiceId
import app.broadcast.VersionPid
import app.network3.DeviceLocationProvider
import app.playback.mapper.PlaybackPayloadMapper
import com.quarator.sounds.rms.serialisation.PlaybackDataPayload
import java.time.Duration
import result.Result2 as Result

class PlaybackReporter(
    private val repository: RmsRepository<PlaybackDataPayload>,
    private val pathProvider: DeviceLocationProvider,
    private val adapter: PlaybackPayloadMapper
) {

    data class PlaybackData(
        val action: String,
        val elapsedTime: Duration?,
        val resourceType: String,
        val playmode: String,
        val pid: ProgrammePid,
        val vpid: VersionPid,
        val metadata: PlaybackDataMetadata?
    )

    data class PlaybackDataMetadata(
        val serviceId: ServiceId,
        val platform: String
    )

    /**
     * The mapping happens before the path lookup, and the result of send is returned as is, so
     * failures to serialise or post the payload come back as a Failure.
     */
    suspend fun report(playbackData: PlaybackData): Result<Unit, Exception> {
        val payload = adapter.toPayload(playbackData)
        val path = pathProvider.getLocationVariant()
        return repository.send(path, payload)
    }
}
