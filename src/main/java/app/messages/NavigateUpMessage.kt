/*
 * Singleton message with no payload, so every send is the same instance.
 */
package app.messages

import app.message.core.Message

object NavigateUpMessage : Message
