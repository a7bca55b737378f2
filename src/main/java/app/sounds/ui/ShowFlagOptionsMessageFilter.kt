/*
 * Calls action only for app.flags.ui.ShowFlagOptionsMessage; anything else is written to the log
 * and dropped, and invoke routes through accept so both calls behave the same.
 */
package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import kotlin.reflect.KClass

/**
 *  Drop messages that don't match the given type.
 *
 */
class ShowFlagOptionsMessageFilter(
        private val action: (Message) -> Unit,
        private val receiverClass: KClass<*>,

        ) : (Message) -> Unit {

    companion object {
        private val tag = MessageMarshal::class.simpleName!!
    }

    /**
     * Drop messages not of the appropriate type.
     */
    fun accept(message: Message) {
        // Because this is an `is` check, a subtype of ShowFlagOptionsMessage is also accepted.
        when(message) {
            is app.flags.ui.ShowFlagOptionsMessage -> action(message)
            else -> {
                Logger2.log(tag, "Ignored call to handle message of ${message::class} with receiver for ${receiverClass}")
            }
        }
    }

    override fun invoke(message: Message) {
        accept(message)
    }

}
