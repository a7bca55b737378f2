/*
 * Forwards a TextMessage to the wrapped handler and drops every other Message. For a dropped
 * message it logs its runtime class and receiverClass under MessageMarshal's simple name;
 * receiverClass is used only in that log text.
 */
package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.TextMessage
import kotlin.reflect.KClass

class TextMessageHandler(
    private val handler: (Message) -> Unit,
    private val receiverClass: KClass<TextMessage>) : (Message) -> Unit {

    override fun invoke(message: Message) {
        when (message) {
            is TextMessage -> { handler(message) }
            else -> {
                Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} " +
                    "with receiver for $receiverClass")
            }
        }
    }
}
