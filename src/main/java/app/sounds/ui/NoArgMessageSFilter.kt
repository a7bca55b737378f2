/*
 * Passes only NoArgMessageS messages to the handler; every other message is logged with its class
 * and the receiver class, then dropped.
 */
package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NoArgMessageS

import kotlin.reflect.KClass

class NoArgMessageSFilter(
    private val handler: (Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit by {
    if (it is NoArgMessageS) {
        handler(it)
    } else {
        Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${it::class} with receiver for $receiverClass")
    }
}
