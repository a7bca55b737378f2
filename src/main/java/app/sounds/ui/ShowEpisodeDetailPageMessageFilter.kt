package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.ShowEpisodeDetailPageMessage

import kotlin.reflect.KClass

class ShowEpisodeDetailPageMessageFilter(
    private val handler: (Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit by {
    /**
     * Only ShowEpisodeDetailPageMessage is forwarded; anything else is logged with its class and
     * receiverClass, then dropped.
     */
    if (it is ShowEpisodeDetailPageMessage) {
        handler(it)
    } else {
        Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${it::class} with receiver for $receiverClass")
    }
}
