package playable.labels

import android.content.res.Resources
import app.container4.ScheduleItemViewModel
import com.quarator.sounds.R
import app.common2.joinNonEmpty

class ViewModelSummaryDescriber {

    fun describeViewModel(viewModel: ScheduleItemViewModel, resources: Resources): String {
        val startDate = viewModel.startDateLabel
        val titleString = viewModel.primaryTitle
        val secondaryString = viewModel.secondaryTitle
        val tertiaryString = viewModel.tertiaryTitle

        // Order here is the reading order. "Now airing" appears only while airing, and duration
        // only for playable items that are not airing.
        val labels = listOf(
            startDate,
            titleString,
            if (viewModel.isAiring) resources.getString(R.string.nowAiring) else null,
            secondaryString,
            tertiaryString,
            if (viewModel.hasPlayableMetadata() && !viewModel.isAiring) viewModel.getDurationLabel(resources) else null
        )

        return labels.toTypedArray().joinNonEmpty(". ")
    }
}
