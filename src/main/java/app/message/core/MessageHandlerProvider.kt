/*
 * Exposes the MessageHandler that other code reaches through its owner.
 */
package app.message.core

public interface MessageHandlerProvider {
    public val messageHandler: MessageHandler
}
