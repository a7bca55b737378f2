/*
 * Custom media session action ids; fromValue maps a name back to its constant, giving null when no
 * constant matches.
 */
package app.mediaservice

enum class CustomActionType {
	BACK_FIXED_DURATION,
	FORWARDS_FIXED_DURATION,
	SKIP_TO_START,
	SKIP_TO_LIVE_EDGE;

	companion object {
		fun fromValue(value: String?): CustomActionType? {
			return try {
				valueOf(value!!)
			} catch (e: IllegalArgumentException) {
				null
			}
		}
	}
}
