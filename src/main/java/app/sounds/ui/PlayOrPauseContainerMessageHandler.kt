/*
 * Lets only PlayOrPauseContainerMessage reach the wrapped handler. Every other Message is dropped
 * after a log line tagged with MessageMarshal's simple name, naming its runtime class and the
 * expected receiverClass, which serves no other purpose here.
 */
package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.PlayOrPauseContainerMessage
import kotlin.reflect.KClass

class PlayOrPauseContainerMessageHandler(
    private val handler: (Message) -> Unit,
    private val receiverClass: KClass<PlayOrPauseContainerMessage>) : (Message) -> Unit {

    override fun invoke(message: Message) {
        when (message) {
            is PlayOrPauseContainerMessage -> { handler(message) }
            else -> {
                Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} " +
                    "with receiver for $receiverClass")
            }
        }
    }
}
