/*
 * A singleton Message with no payload; every send shares one instance.
 */
package app.messages

import app.message.core.Message

object UnitMessageE : Message
