/*
 * Message to show downloads reached from the offline page, with an onCorrectTab flag.
 */
package app.messages

import app.message.core.Message

data class ShowDownloadsAsAccessedFromOfflinePageMessage(val onCorrectTab: Boolean) : Message
