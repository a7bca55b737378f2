/*
 * A Message holding text, icon and tint resource ids, an optional announcement id and a click
 * action.
 */
package app.statusmessage

import app.message.core.Message

data class ShowStatusMessage(
    val messageId: Int,
    val drawableId: Int,
    val drawableTintId: Int,
    val accessibilityAnnouncementId: Int? = null,
    val onClickAction: () -> Unit
) : Message
