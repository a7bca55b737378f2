package app.message.core

/**
 * A message sent through a MessageHandler; handlers pick it up by its class.
 */
public interface Message
