/*
 * Builds spoken text for a live station item, with the fields chosen by the experiment variant
 * passed in. Variants A, B and C join station title, station description, a "Live from" time
 * range, programme title and short synopsis in different subsets. Any other variant, including
 * null, falls back to the shared describeTitles.
 */
package playable.labels

import android.content.res.Resources
import app.container4.PlaybackViewModel
import app.featureflags.CliveVariant
import app.legacy.metadata.stationDescription
import app.common2.joinNonEmpty

class PlayableTitleDescriber(private val cliveExperimentTheme: CliveVariant?) : PlayableDescriber {

    override fun describe(playableViewModel: PlaybackViewModel, resources: Resources): String {
        val metadata = playableViewModel.metadata
        val tabTitle = metadata.stationTitle
        // The trailing full stop is removed so that joining with ". " does not give a doubled
        // stop.
        val tabDescription = metadata.stationDescription()?.removeSuffix(".")
        // With a secondary title of "06:30 - 09:00", this reads "Live from 06:30 to 09:00".
        val startDate = "Live from ${readTimeRange(metadata.secondaryTitle)}"
        val programTitle = metadata.primaryTitle
        val synopsis = metadata.synopses.short

        return when (cliveExperimentTheme) {
            CliveVariant.VARIANT_A ->
                arrayOf<String?>(tabTitle, tabDescription, startDate, programTitle, synopsis).joinNonEmpty(". ")
            CliveVariant.VARIANT_B ->
                arrayOf<String?>(tabTitle, tabDescription, startDate, programTitle).joinNonEmpty(". ")
            CliveVariant.VARIANT_C ->
                arrayOf<String?>(tabTitle, startDate, programTitle, synopsis).joinNonEmpty(". ")
            else ->
                describeTitles(metadata.stationTitle, metadata.primaryTitle, metadata.secondaryTitle)
        }
    }

    /**
     * describeTitles and readTimeRange take plain values, so callers outside this class can use
     * them without a view model.
     */
    companion object {
        /**
         * Station, primary and secondary titles, the time range in the secondary title read with
         * "to". Shared with the older list's live description.
         */
        fun describeTitles(stationTitle: String?, primaryTitle: String, secondaryTitle: String?): String =
            arrayOf<String?>(
                stationTitle,
                primaryTitle,
                readTimeRange(secondaryTitle),
            ).joinNonEmpty(". ")

        // Only the dash inside an "HH:MM - HH:MM" range becomes "to"; other dashes stay.
        private fun readTimeRange(title: String?): String? =
            title?.replace(Regex("[0-2][0-9]:[0-5][0-9] - [0-2][0-9]:[0-5][0-9]")) { it.value.replace("-", "to") }
    }
}
