/*
 * Adds a receiveMessage entry point beside the provided message handler.
 */
package app.message.core

public interface MessageReceiver : MessageHandlerProvider {
    public fun receiveMessage(message: Message)
}
