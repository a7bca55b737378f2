/*
 * Ties an incoming-call broadcast receiver to the player's state so that it is registered only
 * while media plays. When the player reports playing, the constructor's listener registers the
 * receiver for phone-state broadcasts and attaches pause, stop, end and error listeners. The first
 * of those to fire unregisters the receiver and removes all four, so the cycle restarts at the
 * next onPlaying. The fields keep the current listeners so that removal detaches the very
 * instances that were added.
 */
package app.phonecall

import app.broadcast.BroadcastReceiverRegistrar
import media.error.MediaError
import uk.co.quarator.smpan.EndedListener
import uk.co.quarator.smpan.ErrorStateListener
import uk.co.quarator.smpan.PlayerStateObservable
import uk.co.quarator.smpan.PausedListener
import uk.co.quarator.smpan.PlayingListener
import uk.co.quarator.smpan.SmpPlayer
import uk.co.quarator.smpan.StoppingListener

/**
 * Handles interruption of media playback due to incoming calls
 */
class CallInterruptHandler(smp: SmpPlayer, broadcastReceiverRegistrar: BroadcastReceiverRegistrar) {
    /**
     * These stay null until the first onPlaying; each onPlaying replaces all four with fresh
     * instances.
     */
    private var endedListener: EndedListener? = null
    private var stoppingListener: StoppingListener? = null
    private var pausedListener: PausedListener? = null
    private var errorStateListener: ErrorStateListener? = null

    init {
        // One receiver and one action list are created per handler and reused across every playing
        // session.
        val incomingCallBroadcastReceiver = IncomingCallReceiver(smp)
        // The only action is Android's phone-state broadcast, so a capacity of 1 fits exactly.
        val actions = ArrayList<String>(1).apply { add("android.intent.action.PHONE_STATE") }

        // Registration happens in onPlaying, so a call can pause what is playing. onPlayingStopped
        // does nothing; the end states below unregister.
        smp.addPlayingListener(object : PlayingListener {
            override fun onPlaying() {
                broadcastReceiverRegistrar.register(incomingCallBroadcastReceiver, actions)
                registerListeners(smp, broadcastReceiverRegistrar, incomingCallBroadcastReceiver)
            }

            override fun onPlayingStopped() {}
        })
    }

    /**
     * Builds the four end-state listeners, each doing the same teardown: unregister the receiver,
     * then detach all four. Whichever of pause, stop, end or error comes first ends the session,
     * and the others do not fire for it.
     */
    private fun registerListeners(
        smp: SmpPlayer,
        broadcastReceiverRegistrar: BroadcastReceiverRegistrar,
        incomingCallBroadcastReceiver: IncomingCallReceiver,
    ) {
        endedListener = EndedListener {
            broadcastReceiverRegistrar.unregister(incomingCallBroadcastReceiver)
            unregisterListeners(smp)
        }
        stoppingListener = StoppingListener {
            broadcastReceiverRegistrar.unregister(incomingCallBroadcastReceiver)
            unregisterListeners(smp)
        }
        pausedListener = PausedListener {
            broadcastReceiverRegistrar.unregister(incomingCallBroadcastReceiver)
            unregisterListeners(smp)
        }
        errorStateListener = object : ErrorStateListener {
            // Recovery does not re-register anything; only the next onPlaying does.
            override fun onRecovered() {}

            override fun onError(error: MediaError) {
                broadcastReceiverRegistrar.unregister(incomingCallBroadcastReceiver)
                unregisterListeners(smp)
            }
        }

        smp.addPausedListener(pausedListener)
        smp.addStoppingListener(stoppingListener)
        smp.addEndedListener(endedListener)
        smp.addErrorStateListener(errorStateListener)
    }

    /**
     * Takes the narrower observable type because it only removes listeners. It reads the fields,
     * so it must run before the next registerListeners overwrites them.
     */
    private fun unregisterListeners(smp: PlayerStateObservable) {
        smp.removeStoppingListener(stoppingListener)
        smp.removeEndedListener(endedListener)
        smp.removePausedListener(pausedListener)
        smp.removeErrorStateListener(errorStateListener)
    }
}
