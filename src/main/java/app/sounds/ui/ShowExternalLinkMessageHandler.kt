/*
 * Filters messages for the wrapped handler by type. A ShowExternalLinkMessage is passed through,
 * while any other Message is only logged, tagged with MessageMarshal's simple name and naming both
 * its runtime class and receiverClass.
 */
package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.ShowExternalLinkMessage
import kotlin.reflect.KClass

class ShowExternalLinkMessageHandler(
    private val handler: (Message) -> Unit,
    private val receiverClass: KClass<ShowExternalLinkMessage>
) : (Message) -> Unit {

    override fun invoke(message: Message) {
        when (message) {
            is ShowExternalLinkMessage -> handler(message)
            else  -> {
                Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
            }
        }
    }

}
