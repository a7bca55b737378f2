package com.quarator.sounds.ui.fragment

import app.messages.ShowOfflineSettingsMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationShowOfflineSettingsMessageFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // ShowOfflineSettingsMessage and any subtype reach the receiver unchanged; the log tag is
        // MessageMarshal's simple name, which is non-null for a named class.
        if (message is ShowOfflineSettingsMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
