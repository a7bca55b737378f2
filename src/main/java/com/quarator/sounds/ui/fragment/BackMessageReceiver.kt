package com.quarator.sounds.ui.fragment

import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.message.core.Message as Message2
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

/**
 * Forwards only ShowEpisodeDetailFromMetadataAndSendStatMessage to the wrapped receiver; anything else is logged with the target class
 * and dropped.
 */
internal class BackMessageReceiver(
        private val messageReceiver: (Message2) -> Unit,
        private val clazz: KClass<*>
): (Message2) -> Unit {

    override fun invoke(message: Message2) {
        if (message is ShowEpisodeDetailFromMetadataAndSendStatMessage) {
            messageReceiver(message)
        } else {
            Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class}" +
                    " with receiver for $clazz")
        }
    }
}
