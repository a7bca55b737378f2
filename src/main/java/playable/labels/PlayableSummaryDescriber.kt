package playable.labels

import android.content.res.Resources
import app.container4.PlaybackViewModel
import com.quarator.sounds.R
import app.common2.joinNonEmpty

class PlayableSummaryDescriber : PlayableDescriber {
    override fun describe(playableViewModel: PlaybackViewModel, resources: Resources): String {
        // Mutable because the progress label, or the resume and availability texts, are appended
        // after the titles.
        val labels = mutableListOf(
            playableViewModel.metadata.primaryTitle,
            playableViewModel.metadata.secondaryTitle,
            playableViewModel.metadata.tertiaryTitle
        )

        // Clean this up, make this more explicit
        playableViewModel.progressLabel?.also(labels::add)
            ?: run {
                // Runs only when progressLabel is null; a progress label replaces both the resume
                // text and the availability date.
                labels.add(playableViewModel.getResumeText(resources))
                playableViewModel.metadata.releaseDate?.apply {
                    labels.add("${resources.getString(R.string.availabilityText)} $label")
                }
            }
        return labels.toTypedArray().joinNonEmpty(". ")
    }

    companion object
}
