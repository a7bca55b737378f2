/*
 * Wraps displayable metadata in one message; data class equality compares that metadata.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.DisplayableMetadata

data class DeleteFavouriteMessage(val metadata: DisplayableMetadata) : Message
