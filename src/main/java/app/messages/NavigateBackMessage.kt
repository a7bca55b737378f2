/*
 * A stateless singleton message, which handlers recognise by its class.
 */
package app.messages

import app.message.core.Message

object NavigateBackMessage : Message
