/*
 * A Message with one flag, showInDialog, which is false unless given.
 */
package app.messages

import app.message.core.Message

data class ShowGalriDorDownloadMessage(val showInDialog: Boolean = false) : Message
