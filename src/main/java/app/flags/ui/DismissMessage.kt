/*
 * Declares a data-free singleton message, identified only by its type.
 */
package app.flags.ui

import app.message.core.Message

object DismissMessage : Message
