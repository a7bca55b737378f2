package com.quarator.sounds.ui.fragment

import app.messages.ShowGalriDorDownloadMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationShowGalriDorDownloadMessageFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // Only ShowGalriDorDownloadMessage and its subtypes pass; receiverClass plays no part in the decision and
        // appears solely in the ignored-message log.
        if (message is ShowGalriDorDownloadMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
