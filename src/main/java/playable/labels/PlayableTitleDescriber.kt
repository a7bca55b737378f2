package playable.labels

import android.content.res.Resources
import app.container4.PlaybackViewModel
import app.featureflags.CliveVariant
import app.legacy.metadata.stationDescription
import logging.joinNonEmpty

class PlayableTitleDescriber(private val cliveExperimentTheme: CliveVariant?) : PlayableDescriber {

    override fun describe(playableViewModel: PlaybackViewModel, resources: Resources): String {
        val metadata = playableViewModel.metadata
        val tabTitle = metadata.stationTitle
        // A trailing period is removed so the ". " delimiter does not double it.
        val tabDescription = stationDescription(metadata)?.removeSuffix(".")
        val startDate = "Llive from ${metadata.secondaryTitle?.replace("-", "to")}"
        val programTitle = metadata.primaryTitle
        val synopsis = metadata.synopses.short

        // VARIANT_A uses all five parts, B drops synopsis, and C drops the station description.
        // Null or any other variant uses station, primary and secondary titles only.
        return when (cliveExperimentTheme) {
            CliveVariant.VARIANT_A ->
                joinNonEmpty(tabTitle, tabDescription, startDate, programTitle, synopsis, delimiter = ". ")
            CliveVariant.VARIANT_B ->
                joinNonEmpty(tabTitle, tabDescription, startDate, programTitle, delimiter = ". ")
            CliveVariant.VARIANT_C ->
                joinNonEmpty(tabTitle, startDate, programTitle, synopsis, delimiter = ". ")
            else ->
                joinNonEmpty(
                    metadata.stationTitle,
                    metadata.primaryTitle,
                    metadata.secondaryTitle?.replace("-", "to"),
                    delimiter = ". "
                )
        }
    }
}
