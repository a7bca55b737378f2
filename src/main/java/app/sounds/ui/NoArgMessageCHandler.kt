package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NoArgMessageC
import kotlin.reflect.KClass

class NoArgMessageCHandler(
    private val handler: (Message) -> Unit,
    private val kc: KClass<NoArgMessageC>
) : (Message) -> Unit {

    /**
     * Only NoArgMessageC reaches the handler; any other message is logged with the expected class
     * and dropped.
     */
    override fun invoke(message: Message) {
        when (message) {
            is NoArgMessageC -> handler(message)
            else  -> {
                Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $kc")
            }
        }
    }

}
