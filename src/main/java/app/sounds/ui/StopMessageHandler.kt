/*
 * Guards the wrapped handler so it sees StopMessage alone. A message of any other type is not
 * forwarded but is logged under MessageMarshal's simple name, naming its class and the expected
 * receiverClass.
 */
package app.sounds.ui

import app.message.core.Message
import app.message.core.MessageMarshal
import app.common2.Logger2
import app.notifications.recommendations.StopMessage
import kotlin.reflect.KClass

class StopMessageHandler(
    private val handler: (Message) -> Unit,
    private val receiverClass: KClass<StopMessage>
) : (Message) -> Unit {

    override fun invoke(message: Message) {
        when (message) {
            is StopMessage -> handler(message)
            else  -> {
                Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
            }
        }
    }

}
