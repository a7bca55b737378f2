package app.player.controls

import com.quarator.sounds.legacymetadata.PlayableMetadata

class MetadataFormatter : MetadataTitleFormatter {

    /**
     * Replaces the dash ("-") in the time range with "to" when the title contains exactly one time range, e.g.
     * "08:50 - 09:02" -> "08:50 to 09:02"
     */
    private fun normalizeTimeRange(title: String): String {
        // Matches "HH:MM - HH:MM", with an hour tens digit of 0-2 and minutes 00-59.
        val pattern = "[0-2][0-9]:[0-5][0-9]" + " - " + "[0-2][0-9]:[0-5][0-9]"
        val matches = Regex(pattern).findAll(title).count()
        // With zero or several ranges, the title is returned unchanged.
        return if(matches == 1) {
            // The spaces stay around the dash, so "08:50 - 09:02" becomes "08:50 to 09:02".
            title.replace(Regex(pattern)) { it.value.replace("-", "to") }
        } else {
            title
        }
    }

    override fun formatTitle(metadata: PlayableMetadata) : String {
        val titleBuilder = StringBuilder()
        // Station and primary title, then any secondary and tertiary titles, each followed by a newline
        titleBuilder.append(metadata.stationTitle + "\n")
        titleBuilder.append(metadata.primaryTitle + "\n")
        // Null secondary and tertiary titles add no line at all, so the result ends with a
        // newline.
        metadata.secondaryTitle?.let {
            titleBuilder.append(normalizeTimeRange(it) + "\n")
        }
        metadata.tertiaryTitle?.let {
            titleBuilder.append(normalizeTimeRange(it) + "\n")
        }
        return titleBuilder.toString()
    }
}
