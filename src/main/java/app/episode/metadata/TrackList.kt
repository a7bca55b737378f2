/*
 * Adds a tracklist section for a loaded episode to a lazy list: one heading row, then one row per
 * track. Each track row draws a divider above the track, so the first track is set apart from the
 * heading. Clicks on a track are passed to the caller's handler through TrackItem.
 */
package app.episode.metadata

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.episode.ui.EpisodeUiState
import app.ui.colors.SoundsTheme
import app.ui.molecules.TrackItem
import app.ui.molecules.TrackNavigationData
import com.quarator.sounds.R

@Composable
private fun TracklistTitle() {
    val title = stringResource(id = R.string.tracklistTitle)
    // The heading semantics let accessibility services treat the title as a section heading and
    // jump to it.
    val titleModifier =
        Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp).semantics { heading() }
    Text(
        text = title,
        modifier = titleModifier,
        color = SoundsTheme.colors.primaryText,
        style = SoundsTheme.typography.sectionTitle
    )
}

fun LazyListScope.addTrackItems(
    state: EpisodeUiState.Loaded,
    onClick: (TrackNavigationData) -> Unit
) {
    // An empty track list adds no rows at all, so no heading is shown without tracks beneath it.
    if (state.trackList.isNotEmpty()) {
        item {
            TracklistTitle()
        }
        // For three tracks this adds four list items: the heading, then three rows that each hold
        // a divider and a track, with no divider after the last track.
        items(state.trackList) { track ->
            val dividerColor = SoundsTheme.colors.divider
            val dividerModifier =
                Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp)
            Divider(
                modifier = dividerModifier,
                color = dividerColor
            )
            TrackItem(track, onClick)
        }
    }
}
