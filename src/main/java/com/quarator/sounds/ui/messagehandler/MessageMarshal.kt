package com.quarator.sounds.ui.messagehandler

import androidx.fragment.app.Fragment
import com.quarator.sounds.ui.fragment.FragmentHandlerLookup
import kotlin.reflect.KClass

class MessageMarshal(
        fragment: Fragment,
        private val getParentMessageHandler: () -> MessageHandler? = { FragmentHandlerLookup.findMessageHandler(fragment) }
) : MessageHandler {

    var handlers: Map<KClass<out Message>, (Message) -> Unit> = mapOf()

    override fun <T : Message> handle(message: T) {
        // Lookup uses the message's exact runtime class, so a handler registered for a supertype
        // never matches, and a message with no handler is dropped.
        val handler = handlers[message::class]
        handler?.invoke(message)
    }

    fun createForwarder(): FragmentMessageForwarder {
        return FragmentMessageForwarder(this, getParentMessageHandler)
    }

    class FragmentMessageForwarder(val messageMarshal: MessageMarshal, val getParentMessageHandler: () -> MessageHandler?)
}
