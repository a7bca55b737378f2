package com.quarator.sounds.ui.messagehandler

import androidx.fragment.app.Fragment
import app.message.core.Message
import app.message.core.MessageHandler
import com.quarator.sounds.ui.fragment.FragmentHandlerLookup
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

class MessageMarshal(
        fragment: Fragment,
        private val getParentMessageHandler: () -> MessageHandler? = { FragmentHandlerLookup.findMessageHandler(fragment) }
) : MessageHandler {

    var handlers: Map<KClass<out Message>, (Message) -> Unit> = mapOf()

    var messageReceivers: Map<KClass<out Message>, (Message) -> Unit>
        get() = handlers
        set(value) {
            handlers = value
        }

    override fun <T : Message> handleMessage(message: T) {
        // Lookup uses the message's exact runtime class, so a handler registered for a supertype
        // never matches, and a message with no handler is dropped.
        val handler = handlers[message::class]
        handler?.invoke(message)
    }

    fun createForwarder(): FragmentMessageForwarder {
        return FragmentMessageForwarder(this, getParentMessageHandler)
    }

    val forwarder: FragmentMessageForwarder
        get() = createForwarder()

    val fragmentMessageForwarder: FragmentMessageForwarder
        get() = createForwarder()

    /**
     * Registers the receiver for messages of class T; a second receiver for the same class throws.
     */
    inline fun <reified T : Message> setMessageReceiver(noinline receiver: (T) -> Unit) {
        putHandler(T::class) { message ->
            if (message is T) {
                receiver(message)
            } else {
                Logger.warn(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for ${T::class}")
            }
        }
    }

    @PublishedApi
    internal fun putHandler(messageClass: KClass<out Message>, handler: (Message) -> Unit) {
        if (handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        handlers = handlers.toMutableMap().apply { put(messageClass, handler) }.toMap()
    }

    class FragmentMessageForwarder(val messageMarshal: MessageMarshal, val getParentMessageHandler: () -> MessageHandler?) {

        /**
         * Messages of class T go on to the parent handler.
         */
        inline fun <reified T : Message> setForwardingToParentFor() {
            messageMarshal.putHandler(T::class, ForwardToParentHandler(this))
        }
    }
}
