/*
 * Singleton message carrying no data; all uses share one instance.
 */
package app.messages

import app.message.core.Message

object NoArgMessageO : Message
