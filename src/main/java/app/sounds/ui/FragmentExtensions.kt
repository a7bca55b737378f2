/*
 * Provides Fragment helpers for finding the parent message handler, hiding the soft keyboard,
 * adding a child fragment and sharing text through the system chooser. The share helper reports
 * the chosen target by registering a broadcast receiver. A pending intent fires that receiver when
 * a target is picked. The file-level activeShareReceiver holds at most one such receiver, and each
 * new share tears down the previous one first.
 */
package app.sounds.ui

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.common2.PendingIntentFlags
import app.message.core.MessageHandler

/**
 * Shared by every fragment in the process; it holds only the receiver from the most recent
 * shareText call.
 */
private var activeShareReceiver: Runnable? = null

fun Fragment.findMessageHandler(): MessageHandler? {
    return FragmentDialogHelper(this, parentFragmentManager).getParentMessageHandler()
}

fun Fragment.hideKeyboard() {
    activity?.let {
        val currentFocus = it.currentFocus
        // Without a focused view there is no window token to hide the keyboard from.
        if (currentFocus != null) {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }
}

fun Fragment.replaceFragment(
    @IdRes containerId: Int,
    tag: String,
    fragment: Fragment
) {
    // Once the state is saved, nothing is added and the caller is not told.
    if (!isStateSaved) {
        FragmentDialogHelper(
            this,
            parentFragmentManager
        ).addFragmentIfAbsent(containerId, tag, fragment)
    }
}

fun Fragment.shareText(
    subject: String,
    body: String,
    appChoiceTitle: String,
    destinationCallback: (String?) -> Unit
) {

    (context)?.let {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }

        // The chooser sends this broadcast with EXTRA_CHOSEN_COMPONENT when the user picks a
        // target, and that value is what the callback receives.
        val intent = Intent("SHARE_RESULT")
        val pendingIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntentFlags.pendingIntentFlags()
            )

        // Unregisters any receiver left from an earlier share, so only one is registered at a
        // time.
        activeShareReceiver?.run()
        val receiver = object : BroadcastReceiver(), DefaultLifecycleObserver, Runnable {
            override fun onReceive(context: Context?, intent: Intent?) {
                val clickedComponent =
                    intent?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
                // The callback receives the chosen activity's class name, or null when the extra
                // is missing.
                destinationCallback(clickedComponent?.className)
                run()
            }

            override fun onDestroy(owner: LifecycleOwner) = run()

            override fun run() {
                // Whichever of onReceive, onDestroy or the next share's teardown runs first does
                // the cleanup; the identity check makes any later call do nothing.
                if (activeShareReceiver === this) {
                    activeShareReceiver = null
                    it.unregisterReceiver(this)
                    this@shareText.lifecycle.removeObserver(this)
                }
            }
        }
        // From API 33, a receiver registered at runtime must declare whether it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val intentFilter = IntentFilter(intent.action)
            it.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            val intentFilter = IntentFilter(intent.action)
            it.registerReceiver(receiver, intentFilter)
        }
        activeShareReceiver = receiver
        // Ensures the receiver is unregistered if the fragment is destroyed before a target is
        // chosen.
        lifecycle.addObserver(receiver)

        val shareIntent = Intent.createChooser(
            sendIntent, appChoiceTitle,
            pendingIntent.intentSender
        )
        ContextCompat.startActivity(it, shareIntent, null)
    }
}
