/*
 * A stateless singleton message that marks a cancel action and carries no data.
 */
package app.playqueue.close

import app.message.core.Message

object CancelMessage : Message
