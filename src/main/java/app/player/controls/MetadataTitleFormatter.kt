/*
 * Declares one operation that turns PlayableMetadata into a display title string.
 */
package app.player.controls

import com.quarator.sounds.legacymetadata.PlayableMetadata

interface MetadataTitleFormatter {
    fun formatTitle(metadata: PlayableMetadata): String
}
