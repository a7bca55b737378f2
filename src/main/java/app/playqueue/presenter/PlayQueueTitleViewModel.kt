package app.playqueue.presenter

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.legacy.playqueue.LegacyPlayQueueState
import com.quarator.sounds.R

/**
 * title is a getter, so every read queries the queue metadata again; nothing is cached here.
 */
class PlayQueueTitleViewModel(
    private val playQueueService: LegacyPlayQueueState,
    private val resources: Resources
) : ViewModel() {

    // Falls back to the default title string resource when the queue has no title
    val title: String get() =
        playQueueService.playQueueMetadata.title ?: resources.getString(R.string.play_queue_title)
}
