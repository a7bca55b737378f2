/*
 * Commands that PlaybackIntents puts into an intent's command extra.
 */
package app.mediaservice

enum class PlaybackCommand {
	PLAY,
	PAUSE,
	STOP,
	SKIP_NEXT,
	SKIP_PREVIOUS,
	SEEK_FORWARDS_INTERVAL,
	SEEK_BACKWARDS_INTERVAL,
	SEEK_TO_PROGRAMME_START,
	SEEK_TO_LIVE_EDGE
}
