/*
 * Holds everything one expanded news row needs to display and identify its playable, including its
 * current playback state.
 */
package lanratra

import app.ui.impactrail.PlaybackState
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration
import java.net.URL

data class ExpandedNewsItem(

    val id: PlayableId,
    val title: String,
    val duration: PlayableMetadataDuration?,
    val imageUrl: URL,
    val playStatus: PlaybackState,
    val showEqualizer: Boolean
)
