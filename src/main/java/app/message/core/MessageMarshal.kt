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

    public var messageHandlers: Map<KClass<out Message>, (Message) -> Unit>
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

    public val forwarding: MarshalBinding
        get() = createBinding()

    public val parent: MarshalBinding
        get() = createBinding()

    public fun forwarding(): MarshalBinding = createBinding()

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

    public inline fun <reified T : Message> setHandler(noinline handler: (T) -> Unit) = setMessageHandler(handler)

    public inline fun <reified T : Message> listenFor(noinline handler: (T) -> Unit) = setMessageHandler(handler)

    /**
     * The handler runs on the thread that delivers the message; nothing is posted elsewhere.
     */
    public inline fun <reified T : Message> handleOnCurrentThread(noinline handler: (T) -> Unit) = setMessageHandler(handler)

    public inline fun <reified T : Message> setMessageHandlerFor(noinline handler: (T) -> Unit) = setMessageHandler(handler)

    /**
     * Registers the handler for messages of class T; the handler runs with a binding as receiver, so
     * it can reach [MarshalBinding.parent].
     */
    public inline fun <reified T : Message> on(noinline handler: MarshalBinding.(T) -> Unit) {
        val binding = createBinding()
        setMessageHandler<T> { message -> binding.handler(message) }
    }

    /**
     * Runs the block on a binding, for registering handlers that pass messages on to the parent.
     */
    public fun forward(block: MarshalBinding.() -> Unit) {
        createBinding().block()
    }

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

        public val receiverProvider: () -> MessageHandler?
            get() = getParentMessageHandler

        /**
         * Hands the message to the parent's handler; with no parent it is dropped.
         */
        public fun forwardToParent(message: Message) {
            getParentMessageHandler()?.handleMessage(message)
        }

        /**
         * The parent's message handler, or null when there is none.
         */
        public val parent: MessageHandler?
            get() = getParentMessageHandler()

        public inline fun <reified T : Message> on(noinline handler: MarshalBinding.(T) -> Unit) = messageMarshal.on(handler)

        /**
         * Messages of class T go on to the parent's handler; with no parent they are dropped.
         */
        public inline fun <reified T : Message> forwardToParent() = setForwardingToParentFor<T>()

        public inline fun <reified T : Message> setMessageHandlerFor(noinline handler: (T) -> Unit) = messageMarshal.setMessageHandler(handler)

        public inline fun <reified T : Message> handle(noinline handler: (T) -> Unit) = messageMarshal.setMessageHandler(handler)

        /**
         * Messages of class T go on to the parent's handler; with no parent they are dropped.
         */
        public inline fun <reified T : Message> setForwardingToParentFor() {
            messageMarshal.setMessageHandler<T> { message -> getParentMessageHandler()?.handleMessage(message) }
        }
    }
}
