package com.quarator.sounds.ui.fragment

import com.quarator.sounds.domain.messages.LightModeStatusMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationLightModeStatusMessageFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // Only LightModeStatusMessage reaches messageReceiver; on a mismatch the log names both
        // the incoming message's class and receiverClass, side by side.
        if (message is LightModeStatusMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
