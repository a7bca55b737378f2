/*
 * Collects which transport controls and custom actions a playback state should offer, then copies
 * them into a PlaybackStateCompat.Builder through writeTo. The enable methods OR bits into one
 * flag mask and the add methods append custom actions; nothing clears either, so each instance
 * gathers one set, and repeated add calls produce duplicate buttons in insertion order. Extras
 * reach the session separately through applyExtras.
 */
package app.mediaservice

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import com.quarator.sounds.R

class PlaybackActions(private val resources: Resources) {
	private val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
	private val extras = Bundle()
	/**
	 * Mask of PlaybackStateCompat ACTION_ bits; for example enablePlay then enablePause gives
	 * ACTION_PLAY or ACTION_PAUSE. The constants used here are Long but small enough for an Int,
	 * so toInt keeps them whole.
	 */
	private var flags = 0

	private fun createBackAction() =
		PlaybackStateCompat.CustomAction.Builder(CustomActionType.BACK_FIXED_DURATION.toString(), resources.getString(R.string.custom_media_back), R.drawable.custom_skip_back).build()

	private fun createForwardsAction() =
		PlaybackStateCompat.CustomAction.Builder(CustomActionType.FORWARDS_FIXED_DURATION.toString(), resources.getString(R.string.custom_media_forwards), R.drawable.custom_skip_forwards).build()

	private fun createSkipToLiveEdgeAction() =
		PlaybackStateCompat.CustomAction.Builder(CustomActionType.SKIP_TO_LIVE_EDGE.toString(), resources.getString(R.string.custom_media_skip_to_live_edge), R.drawable.custom_skip_live_edge).build()

	private fun createSkipToStartAction() =
		PlaybackStateCompat.CustomAction.Builder(CustomActionType.SKIP_TO_START.toString(), resources.getString(R.string.custom_media_skip_to_start), R.drawable.custom_skip_to_start).build()

	fun enablePause() {
		flags = flags or PlaybackStateCompat.ACTION_PAUSE.toInt()
	}

	fun enablePlay() {
		flags = flags or PlaybackStateCompat.ACTION_PLAY.toInt()
	}

	fun enablePlayFromSearch() {
		flags = flags or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH.toInt()
	}

	fun enableSeekTo() {
		flags = flags or PlaybackStateCompat.ACTION_SEEK_TO.toInt()
	}

	fun addBackAction() {
		customActions.add(createBackAction())
	}

	fun addForwardsAction() {
		customActions.add(createForwardsAction())
	}

	fun addSkipToLiveEdgeAction() {
		customActions.add(createSkipToLiveEdgeAction())
	}

	fun enableSkipNext() {
		flags = flags or PlaybackStateCompat.ACTION_SKIP_TO_NEXT.toInt()
	}

	fun enableSkipPrevious() {
		flags = flags or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS.toInt()
	}

	fun addSkipToStartAction() {
		customActions.add(createSkipToStartAction())
	}

	fun enableStop() {
		flags = flags or PlaybackStateCompat.ACTION_STOP.toInt()
	}

	fun applyExtras(mediaSession: MediaSessionController) {
		mediaSession.setExtras(extras)
	}

	fun writeTo(builder: PlaybackStateCompat.Builder) {
		builder.apply {
			setActions(flags.toLong())
			customActions.forEach { addCustomAction(it) }
		}
	}

	/**
	 * Sets the extras key that asks a controller UI to keep the skip-next slot even when that
	 * action is off; it reaches the session only after applyExtras.
	 */
	fun reserveSkipNextSpace() {
		extras.putBoolean("android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true)
	}
}
