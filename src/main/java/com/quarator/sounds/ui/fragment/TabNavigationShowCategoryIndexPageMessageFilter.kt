package com.quarator.sounds.ui.fragment

import app.messages.ShowCategoryIndexPageMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationShowCategoryIndexPageMessageFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // Filtering uses the fixed ShowCategoryIndexPageMessage type, not receiverClass; receiverClass only
        // labels the log line written under the MessageMarshal tag.
        if (message is ShowCategoryIndexPageMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
