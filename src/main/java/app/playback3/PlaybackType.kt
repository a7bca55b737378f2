/*
 * Separates on-demand playback from the two live playback modes.
 */
package app.playback3

enum class PlaybackType {
    ON_DEMAND,

    LIVE_PLAY_HEAD,

    LIVE_EDGE
}
