/*
 * Stateless singleton implementing Message, with no members of its own.
 */
package app.logs

import app.message.core.Message

object LogModule : Message
