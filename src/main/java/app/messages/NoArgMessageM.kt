/*
 * Singleton with no fields, so nothing distinguishes one send from another.
 */
package app.messages

import app.message.core.Message

object NoArgMessageM : Message
