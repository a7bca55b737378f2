/*
 * Runs action for app.layout.TopBarMessage and for nothing else; other messages produce a log
 * entry only, and invoke is just a route to accept.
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
class TopBarMessageFilter(
        private val action: (Message) -> Unit,
        private val receiverClass: KClass<*>,

        ) : (Message) -> Unit {

    companion object {
        /**
         * Computed once in the companion and shared by all instances; it is MessageMarshal's
         * simple name.
         */
        private val tag = MessageMarshal::class.simpleName!!
    }

    /**
     * Drop messages not of the appropriate type.
     */
    fun accept(message: Message) {
        when(message) {
            is app.layout.TopBarMessage -> action(message)
            else -> {
                Logger2.log(tag, "Ignored call to handle message of ${message::class} with receiver for ${receiverClass}")
            }
        }
    }

    override fun invoke(message: Message) {
        accept(message)
    }

}
