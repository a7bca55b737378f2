/*
 * Message to show the delete-favourite dialog for one item's displayable metadata.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.DisplayableMetadata

data class ShowDeleteFavouriteDialogMessage(val metadata: DisplayableMetadata) : Message
