/*
 * Passes a Message to the wrapped callback only when it is a JobMessage with any type arguments;
 * any other message is dropped and logged under MessageMarshal's simple class name.
 */
package com.quarator.sounds.ui.fragment

import com.quarator.sounds.s.b.JobMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

internal class JobMessageReceiver(
        private val messageReceiver: (Message) -> Unit,
        private val messageClass: KClass<*>
): (Message) -> Unit {

    override fun invoke(message: Message) {
        if (message is JobMessage<*, *>) {
            messageReceiver(message)
        } else {
            // messageClass appears only in this log text.
            Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class}" +
                    " with receiver for $messageClass")
        }
    }
}
