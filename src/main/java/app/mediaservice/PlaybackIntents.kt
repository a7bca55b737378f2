/*
 * Builds in-package intents carrying a PlaybackCommand and, when given, a position; receivers read
 * them through the ACTION, COMMAND_EXTRA and POSITION_EXTRA keys.
 */
package app.mediaservice

import android.content.Intent

object PlaybackIntents {
	const val ACTION = "PlaybackAction"

	const val COMMAND_EXTRA = "PlaybackCommand"

	const val POSITION_EXTRA = "PositionExtra"

	fun createIntent(playbackCommand: PlaybackCommand, positionExtra: Long? = null): Intent {
		val playbackCommandIntent = Intent()

		playbackCommandIntent.setPackage("com.quarator.sounds")
		playbackCommandIntent.setAction(ACTION)
		// Enums are Serializable, so the command is stored as a serializable extra.
		playbackCommandIntent.putExtra(COMMAND_EXTRA, playbackCommand)

		positionExtra?.let { playbackCommandIntent.putExtra(POSITION_EXTRA, it) }

		return playbackCommandIntent
	}
}
