/*
 * Payload-free singleton message; all sends are the same instance and equal.
 */
package app.messages

import app.message.core.Message

object NoArgMessageD : Message
