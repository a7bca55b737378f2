package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.ShowContainerPageMessage as ShowContainerPage
import kotlin.reflect.KClass

// Translates messages to our dispatch method call when a message arrives that is of our
// type that we can act on.

class ShowContainerPageMessageFilter<M: Message>(private val function: (M) -> Unit, private val kc: KClass<*>):
    (Message) -> Unit {
    override fun invoke(p1: Message) {
        dispatch(p1)
    }

    private fun dispatch(p1: Message) {
        // Only ShowContainerPage reaches function, whatever M is; function is cast unchecked, so M
        // should accept that type.
        if (p1 is ShowContainerPage) {
            (function as ((Message) -> Unit)).invoke(p1)
        } else {
            // Other messages are logged and dropped; kc is used only here.
            Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${p1::class} with receiver for $kc")
        }
    }
}
