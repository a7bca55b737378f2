package com.quarator.sounds.ui.fragment

import settings.CompactScreenMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationCompactScreenMessageFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // Only CompactScreenMessage passes; any other message is logged and dropped.
        if (message is CompactScreenMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
