/*
 * Builds a spoken description of a schedule item from either the current or the older view model
 * type. Both overloads map their fields into one private describe, so the two lists read alike.
 * The order is start date, title, a now-airing label when the item is airing, secondary and
 * tertiary titles, then duration.
 */
package playable.labels

import android.content.res.Resources
import app.container4.ScheduleItemViewModel
import com.quarator.sounds.R
import app.common2.joinNonEmpty
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel as OlderScheduleItemViewModel

class ViewModelSummaryDescriber {

    /**
     * A duration is given only for items that have playable metadata and are not airing, so an
     * airing item is never read with a length.
     */
    fun describeViewModel(viewModel: ScheduleItemViewModel, resources: Resources): String =
        describe(
            viewModel.startDateLabel,
            viewModel.primaryTitle,
            viewModel.isAiring,
            viewModel.secondaryTitle,
            viewModel.tertiaryTitle,
            if (viewModel.hasPlayableMetadata() && !viewModel.isAiring) viewModel.getDurationLabel(resources) else null,
            resources
        )

    /**
     * The older schedule list's view model, read the same way.
     */
    fun describeViewModel(viewModel: OlderScheduleItemViewModel, resources: Resources): String =
        describe(
            viewModel.getFormattedDate(),
            viewModel.getPrimaryTitle(),
            viewModel.isAiring,
            viewModel.getSecondaryTitle(),
            viewModel.getTertiaryTitle(),
            if (viewModel.hasPlayableMetadata() && !viewModel.isAiring) viewModel.getDurationText(resources) else null,
            resources
        )

    private fun describe(
        startDate: String,
        titleString: String,
        isAiring: Boolean,
        secondaryString: String?,
        tertiaryString: String?,
        durationLabel: String?,
        resources: Resources
    ): String {
        // The airing slot holds null when the item is not airing.
        val labels = listOf(
            startDate,
            titleString,
            if (isAiring) resources.getString(R.string.nowAiring) else null,
            secondaryString,
            tertiaryString,
            durationLabel
        )

        // The labels are joined with ". ", in the order built above.
        return labels.toTypedArray().joinNonEmpty(". ")
    }
}
