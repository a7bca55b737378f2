/*
 * Forwards the platform's audio-becoming-noisy broadcast, sent for example when headphones are
 * unplugged, to a callback; getIntentFilter gives the shared filter to register it with.
 */
package app.mediaservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

private val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

class BecomingNoisyReceiver(private val onBecomingNoisy: () -> Unit) : BroadcastReceiver() {
	override fun onReceive(context: Context, intent: Intent) {
		// The action is checked again because onReceive gets every intent the receiver is
		// registered for.
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
			onBecomingNoisy()
		}
	}

	companion object {
		fun getIntentFilter() = intentFilter
	}
}
