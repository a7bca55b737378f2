/*
 * Receives broadcast position change events registered through
 * BroadcastDataService.addEventListener.
 */
package app.broadcast3

import app.broadcast2.BroadcastPositionChangeEvent

interface PlayerEventListener {
    fun onEvent(event: BroadcastPositionChangeEvent)
}
