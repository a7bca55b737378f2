package com.quarator.sounds.ui.fragment

import com.quarator.sounds.domain.messages.DownloadsEvents
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

// Passes only messages of the expected type on to the receiver and logs any other message.
class TabNavigationDownloadsMessageEventFilter(
    val messageReceiver: (message: Message) -> Unit,
    private val receiverClass: KClass<*>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // Only the nested DownloadsEvents.DownloadsMessageEvent type passes, not other
        // DownloadsEvents types; the receiver still gets it typed as a plain Message.
        if (message is DownloadsEvents.DownloadsMessageEvent) messageReceiver.invoke(message) else Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
    }
}
