package com.quarator.sounds.ui.fragment

import androidx.fragment.app.Fragment
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider

/**
 * Finds the message handler a fragment sends its messages up to: its parent fragment's.
 */
object FragmentHandlerLookup {

    /**
     * Null when the fragment has no parent fragment or the parent provides no handler.
     */
    fun findMessageHandler(fragment: Fragment): MessageHandler? {
        return (fragment.parentFragment as? MessageHandlerProvider)?.messageHandler
    }

    fun lookup(fragment: Fragment): MessageHandler? = findMessageHandler(fragment)

    fun findHandler(fragment: Fragment): MessageHandler? = findMessageHandler(fragment)
}
