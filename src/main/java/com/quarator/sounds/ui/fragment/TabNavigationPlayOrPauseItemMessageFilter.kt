package com.quarator.sounds.ui.fragment

import app.messages.PlayOrPauseItemMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationPlayOrPauseItemMessageFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // The is-check also lets subclasses of PlayOrPauseItemMessage through; receiverClass is never compared,
        // only printed, and rejected messages are logged, not thrown.
        if (message is PlayOrPauseItemMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
