package app.message.core

public interface MessageHandler {
    /**
     * Generic over the subtype so any Message can be dispatched through one handler.
     */
    public fun <T : Message> handleMessage(message: T)

    public fun <T : Message> handle(message: T): Unit = handleMessage(message)
}
