/*
 * Write side of playback positions: accepts progress updates for a programme.
 */
package app.playback4

import app.playback3.PositionUpdate

interface PlaybackPositionReceiverService {
    fun updatePosition(positionUpdate: PositionUpdate)
}
