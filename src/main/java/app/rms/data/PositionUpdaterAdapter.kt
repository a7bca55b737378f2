/*
 * Forwards playback timing callbacks to the position reporter, converting both durations to whole
 * seconds.
 */
package app.rms.data

import app.broadcast.ProgrammeId
import app.position.PlaybackPositionReporter
import app.theme3.TimingListener
import java.time.Duration

class PositionUpdaterAdapter(
    private val rmsPositionUpdater: PlaybackPositionReporter
) : TimingListener {
    override fun onDurationsChanged(
        playableId: ProgrammeId,
        position: Duration,
        duration: Duration,
    ) {
        // seconds drops any fraction, so 90.7 s is reported as 90; toInt keeps only the low 32
        // bits of the Long seconds value.
        rmsPositionUpdater.reportPosition(
            playableId,
            position.seconds.toInt(),
            duration.seconds.toInt()
        )
    }
}
