package com.quarator.sounds.ui.fragment

import com.quarator.sounds.s.b.RecordMessage
import app.message.core.Message as Message2
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import kotlin.reflect.KClass

/**
 * Star projection is needed because generic type arguments are erased, so only the raw
 * RecordMessage type can be tested.
 */
internal class RecordMessageReceiver(
    private val messageReceiver: (Message2) -> Unit,
    private val clazz: KClass<*>
): (Message2) -> Unit {

    override fun invoke(message: Message2) {
        if (message is RecordMessage<*>) {
            messageReceiver(message)
        } else {
            // Non-matching messages are logged and dropped rather than failing.
            Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class}" +
                    " with receiver for $clazz")
        }
    }
}
