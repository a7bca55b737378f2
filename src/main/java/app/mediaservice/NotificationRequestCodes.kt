/*
 * Request codes, one per notification action, each given a distinct number.
 */
package app.mediaservice

enum class NotificationRequestCodes(val requestCode: Int) {
	MAIN_ACTION(100),
	PLAY(101),
	STOP(102),
	PAUSE(103),
	SKIP_PREVIOUS(104),
	SKIP_NEXT(105),
	SEEK_BACKWARDS_INTERVAL(106),
	SEEK_FORWARDS_INTERVAL(107),
	SEEK_TO_LIVE_EDGE(108),
	SEEK_TO_PROGRAMME_START(109)
}
