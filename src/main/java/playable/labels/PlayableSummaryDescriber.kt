/*
 * Builds a spoken summary of a playable item. The instance method reads the view model's metadata
 * and hands the values to the companion describe, which callers holding raw values can also use.
 * The resume text arrives as a lambda, so it is computed only when there is no progress label.
 */
package playable.labels

import android.content.res.Resources
import app.container4.PlaybackViewModel
import com.quarator.sounds.R
import app.common2.joinNonEmpty

class PlayableSummaryDescriber : PlayableDescriber {
    override fun describe(playableViewModel: PlaybackViewModel, resources: Resources): String =
        describe(
            playableViewModel.metadata.primaryTitle,
            playableViewModel.metadata.secondaryTitle,
            playableViewModel.metadata.tertiaryTitle,
            playableViewModel.progressLabel,
            { playableViewModel.getResumeText(resources) },
            playableViewModel.metadata.releaseDate?.label,
            resources
        )

    companion object {
        /**
         * The titles, then the progress label or, without one, the resume text and the
         * availability date. Shared with the older list's on-demand description.
         */
        fun describe(
            primaryTitle: String,
            secondaryTitle: String?,
            tertiaryTitle: String?,
            progressLabel: String?,
            resumeText: () -> String,
            releaseDateLabel: String?,
            resources: Resources
        ): String {
            // Nullable titles go into the list as they are; joinNonEmpty decides what is joined.
            val labels = mutableListOf(primaryTitle, secondaryTitle, tertiaryTitle)

            // Clean this up, make this more explicit
            progressLabel?.also(labels::add)
                ?: run {
                    // also returns the label itself, so this block runs only when progressLabel is
                    // null; an empty but non-null label still takes the first branch.
                    labels.add(resumeText())
                    releaseDateLabel?.apply {
                        // For example, a date label "X" is added as the availability text, a
                        // space, then "X".
                        labels.add("${resources.getString(R.string.availabilityText)} $this")
                    }
                }
            // The elements are joined with ". ".
            return labels.toTypedArray().joinNonEmpty(". ")
        }
    }
}
