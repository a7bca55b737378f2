/*
 * Declares one message entry point; handle, post, send and sendMessage each pass the message
 * straight to handleMessage.
 */
package app.message.core

public interface MessageHandler {
    public fun <T : Message> handleMessage(message: T)

    public fun <T : Message> handle(message: T): Unit = handleMessage(message)

    public fun <T : Message> post(message: T): Unit = handleMessage(message)

    public fun <T : Message> send(message: T): Unit = handleMessage(message)

    public fun <T : Message> sendMessage(message: T): Unit = handleMessage(message)
}
