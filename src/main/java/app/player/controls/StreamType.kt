/*
 * Tells live streams apart from on-demand playback for player components.
 */
package app.player.controls

enum class StreamType {
    LIVE, ONDEMAND
}
