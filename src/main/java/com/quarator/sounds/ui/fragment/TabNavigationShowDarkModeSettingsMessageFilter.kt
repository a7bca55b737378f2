package com.quarator.sounds.ui.fragment

import settings.ShowDarkModeSettingsMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationShowDarkModeSettingsMessageFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // Matches ShowDarkModeSettingsMessage alone; other messages fail the check, and receiverClass
        // goes into the log text without being tested.
        if (message is ShowDarkModeSettingsMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
