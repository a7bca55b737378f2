package com.quarator.sounds.ui.fragment

import com.quarator.sounds.domain.messages.HeaderMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationMessageFilter14(
    val messageReceiver: (message: Message) -> Unit,
    private val clazz: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // Only HeaderMessage.DownloadOptionsMessage passes; other HeaderMessage subtypes are
        // logged and dropped like any unrelated message, despite sharing the parent.
        if (message is HeaderMessage.DownloadOptionsMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $clazz")
    }
}
