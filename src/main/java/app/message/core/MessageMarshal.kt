package app.message.core

import androidx.fragment.app.Fragment
import app.common2.Logger2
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

    public var handlers: Map<KClass<out Message>, (Message) -> Unit>
        get() = listeners
        set(value) {
            listeners = value
        }

    /**
     * Lookup uses the exact runtime class, so a subclass without its own entry is ignored and
     * returns Unit.
     */
    override fun <T : Message> handleMessage(message: T) = listeners[message::class]?.invoke(message) ?: Unit

    public fun createBinding() = MarshalBinding(this, getParentMessageHandler)

    public val forwarder: MarshalBinding
        get() = createBinding()

    /**
     * Registers the handler for messages of class T; a second handler for the same class throws.
     */
    public inline fun <reified T : Message> setMessageHandler(noinline handler: (T) -> Unit) {
        putHandler(T::class) { message ->
            if (message is T) {
                handler(message)
            } else {
                Logger2.warn(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for ${T::class}")
            }
        }
    }

    public inline fun <reified T : Message> setMessageReceiver(noinline handler: (T) -> Unit) = setMessageHandler(handler)

    public inline fun <reified T : Message> handleMessage(noinline handler: (T) -> Unit) = setMessageHandler(handler)

    @PublishedApi
    internal fun putHandler(messageClass: KClass<out Message>, handler: (Message) -> Unit) {
        check(!listeners.containsKey(messageClass)) {
            "Only one message handler should be set for this message class : " + messageClass.simpleName
        }
        listeners = listeners.toMutableMap().apply { put(messageClass, handler) }.toMap()
    }

    public class MarshalBinding(public val messageMarshal: MessageMarshal, public val getParentMessageHandler: () -> MessageHandler?) {

        public val marshal: MessageMarshal
            get() = messageMarshal

        public val parentHandlerProvider: () -> MessageHandler?
            get() = getParentMessageHandler

        public val handlerProvider: () -> MessageHandler?
            get() = getParentMessageHandler

        /**
         * Messages of class T go on to the parent's handler; with no parent they are dropped.
         */
        public inline fun <reified T : Message> setForwardingToParentFor() {
            messageMarshal.setMessageHandler<T> { message -> getParentMessageHandler()?.handleMessage(message) }
        }
    }
}
