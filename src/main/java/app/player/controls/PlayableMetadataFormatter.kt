/*
 * Turns playable metadata into one multi-line title string and leaves out any optional title or
 * warning that is absent.
 */
package app.player.controls

import com.quarator.sounds.legacymetadata.PlayableMetadata

class PlayableMetadataFormatter : MetadataTitleFormatter {
    override fun formatTitle(metadata: PlayableMetadata): String {
        val sb = StringBuilder()
        sb.append("${metadata.primaryTitle}\n")
        metadata.secondaryTitle?.let { sb.append("$it\n") }
        metadata.tertiaryTitle?.let { sb.append("$it\n") }
        metadata.guidance?.let {
            // The warning goes last with no trailing newline, so a primary title "A" plus a
            // tertiary title "C" and no guidance gives "A\nC\n".
            it.longestWarning?.let { warning -> sb.append(warning) }
        }
        return sb.toString()
    }
}
