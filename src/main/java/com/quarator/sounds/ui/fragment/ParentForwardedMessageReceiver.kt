/*
 * Passes a Message to the wrapped callback only when it is a ParentForwardedMessage; any other
 * message is dropped and logged, tagged with MessageMarshal's simple class name.
 */
package com.quarator.sounds.ui.fragment

import com.quarator.sounds.messaging.messages.ParentForwardedMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

internal class ParentForwardedMessageReceiver(
        private val messageReceiver: (Message) -> Unit,
        private val messageClass: KClass<*>
): (Message) -> Unit {

    override fun invoke(message: Message) {
        if (message is ParentForwardedMessage) {
            messageReceiver(message)
        } else {
            // messageClass only feeds this log text; the type check above does not use it.
            Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class}" +
                    " with receiver for $messageClass")
        }
    }
}
