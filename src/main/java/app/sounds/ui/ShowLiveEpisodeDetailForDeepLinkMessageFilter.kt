package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.ShowLiveEpisodeDetailForDeepLinkMessage
import kotlin.reflect.KClass

// Translates messages to our dispatch method call when a message arrives that is of our
// type that we can act on.

class ShowLiveEpisodeDetailForDeepLinkMessageFilter<M: Message>(private val function: (M) -> Unit, private val receiverClass: KClass<*>):
    (Message) -> Unit {
    override fun invoke(message: Message) {
        dispatch(message)
    }

    private fun dispatch(message: Message) {
        // Only ShowLiveEpisodeDetailForDeepLinkMessage reaches function, whatever M is; function
        // is cast unchecked, so M should accept that type.
        if (message is ShowLiveEpisodeDetailForDeepLinkMessage) {
            (function as ((Message) -> Unit)).invoke(message)
        } else {
            // receiverClass appears only in this log text; the tag is MessageMarshal's name.
            Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
        }
    }
}
