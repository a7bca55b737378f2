package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.ShowContainerPageMessage
import kotlin.reflect.KClass

// Translates messages to our dispatch method call when a message arrives that is of our
// type that we can act on.

class ShowContainerPageMessageFilter<M: Message>(private val function: (M) -> Unit, private val receiverClass: KClass<*>):
    (Message) -> Unit {
    override fun invoke(message: Message) {
        dispatch(message)
    }

    private fun dispatch(message: Message) {
        // Only ShowContainerPageMessage reaches function, whatever M is; function is cast unchecked, so M
        // should accept that type.
        if (message is ShowContainerPageMessage) {
            (function as ((Message) -> Unit)).invoke(message)
        } else {
            // Other messages are logged and dropped; receiverClass is used only here.
            Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
        }
    }
}
