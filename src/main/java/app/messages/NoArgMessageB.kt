/*
 * Singleton message without payload; each use refers to one shared object.
 */
package app.messages

import app.message.core.Message

object NoArgMessageB : Message
