/*
 * No payload and a single instance, so every send is identical.
 */
package app.messages

import app.message.core.Message

object NoArgMessageS: Message
