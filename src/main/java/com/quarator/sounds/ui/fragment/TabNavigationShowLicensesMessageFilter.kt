package com.quarator.sounds.ui.fragment

import messages.ShowLicensesMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationShowLicensesMessageFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // Whether a message passes depends only on its runtime type being ShowLicensesMessage; the receiverClass
        // argument never affects which messages reach the receiver.
        if (message is ShowLicensesMessage) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
