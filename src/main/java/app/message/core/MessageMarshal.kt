package app.message.core

import androidx.fragment.app.Fragment
import app.sounds.ui.findMessageHandler
import kotlin.reflect.KClass

/**
 * Dispatches each message to the listener registered for the message's class.
 */
public class MessageMarshal(fragment: Fragment, private val getParentMessageHandler: () -> MessageHandler? = fragment::findMessageHandler) : MessageHandler {

    /**
     * Keys are exact message classes, and the map is replaced as a whole to change listeners.
     */
    public var listeners: Map<KClass<out Message>, (Message) -> Unit> = emptyMap()

    /**
     * Lookup uses the exact runtime class, so a subclass without its own entry is ignored and
     * returns Unit.
     */
    override fun <T : Message> handleMessage(message: T) = listeners[message::class]?.invoke(message) ?: Unit

    public fun createBinding() = MarshalBinding(this, getParentMessageHandler)

    public class MarshalBinding(public val messageMarshal: MessageMarshal, public val getParentMessageHandler: () -> MessageHandler?)
}
