/*
 * Message asking to share one content item; equality compares only that item.
 */
package app.messages

import app.message.core.Message
import app.share3.ShareContentItem

data class ShareContentMessage(val shareContentItem: ShareContentItem) : Message
