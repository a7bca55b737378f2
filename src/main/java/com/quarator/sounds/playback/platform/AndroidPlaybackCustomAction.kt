/*
 * Names custom media actions and parses an action string back to one, giving null for null or
 * unknown names.
 */
package com.quarator.sounds.playback.platform

enum class AndroidPlaybackCustomAction {
    BACK_FIXED_DURATION,
    FORWARDS_FIXED_DURATION,
    SKIP_TO_START,
    SKIP_TO_LIVE_EDGE;

    companion object {
        /**
         * valueOf matches constant names exactly and case-sensitively, so "skip_to_start" returns
         * null.
         */
        fun parse(action: String?): AndroidPlaybackCustomAction? {
            if (action == null) {
                return null
            }
            return try {
                AndroidPlaybackCustomAction.valueOf(action)
            } catch (e: IllegalArgumentException) {
                null
            }

        }
    }
}
