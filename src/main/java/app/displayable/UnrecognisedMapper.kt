/*
 * Turns a definition of an unknown kind into a placeholder item that keeps its type, id and urn
 * and shows a fixed primary title.
 */
package app.displayable

import app.broadcast.ContentItem
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition

object UnrecognisedMapper {

    fun toUnrecognised(displayableDefinition: DisplayableDefinition.Unrecognised): ContentItem.Unrecognised {
        return ContentItem.Unrecognised(
            type = displayableDefinition.type,
            id = displayableDefinition.id,
            urn = displayableDefinition.urn,
            primaryTitle = "unrecognised displayable - no primary title mapped",
            secondaryTitle = null,
            tertiaryTitle = null,
            imageUrlTemplate = null
        )
    }

}
