/*
 * Wraps a receiver function in another function of the same (Message) -> Unit shape, so it can
 * stand in wherever a receiver is expected while screening messages by type.
 */
package com.quarator.sounds.ui.fragment

import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

/**
 * Forwards only ShowEpisodeDetailFromMetadataAndSendStatMessage to the wrapped receiver; anything else is logged with the target class
 * and dropped.
 */
internal class ShowEpisodeDetailFromMetadataAndSendStatMessageReceiver(
        private val messageReceiver: (Message) -> Unit,
        private val messageClass: KClass<*>
): (Message) -> Unit {

    override fun invoke(message: Message) {
        if (message is ShowEpisodeDetailFromMetadataAndSendStatMessage) {
            messageReceiver(message)
        } else {
            // messageClass only labels this log line, since the check above uses the fixed message
            // type; the log tag is the simple name of MessageMarshal.
            Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class}" +
                    " with receiver for $messageClass")
        }
    }
}
