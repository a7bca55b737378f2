/*
 * Request code for the notification's main content action.
 */
package app.mediaservice

enum class NotificationRequestCode(val requestCode: Int) {
	MAIN_ACTION(110)
}
