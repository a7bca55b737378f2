/*
 * Sends stats clicks for playable items found by id in a titled container. Each report looks the
 * item up again and sends nothing when the id is not in the container.
 */
package lanratra

import app.container4.PlaybackViewModel
import app.container4.StatsClickTracker
import app.container4.TitledContainer
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.statscore.Click

class PageViewReporter(

    private val statsViewModelComponent: StatsClickTracker,
    private val repository: TitledContainer
) {
    /**
     * Skips items that are not PlaybackViewModel; a null item list gives null.
     */
    fun findItem(id: PlayableId): PlaybackViewModel? =
        repository.items?.filterIsInstance<PlaybackViewModel>()?.find { it.id == id }

    fun reportPageView() {

    }

    fun reportPlayPause(id: PlayableId) {
        val item = findItem(id)
        if (item != null) {
            // A playing item is reported as a one-tap pause, and anything else, including a null
            // isPlaying, as a one-tap play, each with the item's own stats context.
            if (item.isPlaying == true) {

                statsViewModelComponent.trackClick(
                    Click.ONE_TAP_PAUSE,
                    item.buildStatsContext()
                )
            } else {

                statsViewModelComponent.trackClick(
                    Click.ONE_TAP_PLAY,
                    item.buildStatsContext()
                )
            }
        }
    }

    /**
     * Picks the same click types as reportPlayPause.
     */
    fun reportPause(id: PlayableId) {
        val item = findItem(id)
        if (item != null) {
            if (item.isPlaying == true) {

                statsViewModelComponent.trackClick(
                    Click.ONE_TAP_PAUSE,
                    item.buildStatsContext()
                )
            } else {

                statsViewModelComponent.trackClick(
                    Click.ONE_TAP_PLAY,
                    item.buildStatsContext()
                )
            }
        }
    }
}
