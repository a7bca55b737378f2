/*
 * Carries a single stats flag, radioAudioPageLabelPrefixEnabled, as a read-only value.
 */
package app.tallara

data class StatsConfig(
    val radioAudioPageLabelPrefixEnabled: Boolean
)
