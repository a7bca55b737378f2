/*
 * Reads the call state from each broadcast it receives: a ringing or off-hook state pauses the
 * given player, while an idle state or no state at all leaves it as it is.
 */
package app.phonecall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import uk.co.quarator.smpan.SmpPlayer

/**
 * Pauses the player when a call rings or is answered.
 */
class IncomingCallReceiver(private val smp: SmpPlayer) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        if (state == TelephonyManager.EXTRA_STATE_RINGING || state == TelephonyManager.EXTRA_STATE_OFFHOOK) {
            smp.pause()
        }
    }
}
