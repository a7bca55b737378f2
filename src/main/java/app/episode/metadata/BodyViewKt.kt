/*
 * Composables that lay out the body of an episode page from one EpisodeUiState.Loaded. Metadata
 * puts a column of metadata lines beside an optional station logo. Synopsis and FeedbackLinkItem
 * are padded text blocks. TabletBodyView stacks these pieces in a LazyColumn in a fixed order:
 * metadata, synopsis, the track items, then trailing space.
 */
package app.episode.metadata

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import app.episode.ui.EpisodeUiState
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R
import app.ui.molecules.ImageUrlTemplate
import app.ui.molecules.imageChefAsyncImage
import app.ui.molecules.TrackNavigationData

@Composable
fun Metadata(state: EpisodeUiState.Loaded) {
    // Min intrinsic height sizes the Row to its taller child. That lets the Column's fillMaxHeight
    // match the 44dp logo instead of stretching to the full height constraint.
    Row(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            // The metadata lines are read out as a single accessibility node
            modifier = Modifier
                .semantics(true) {
                }
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start,
        ) {
            nowBroadcastingLabel(show = state.isLive)
            durationMetadata(
                duration = state.duration,
                progress = state.daysLeftLabel,
                timeLeftVisible = state.displayTimeLabels,
            )
            releaseMetadata(text = state.formattedReleaseDate)
            broadcastMetadata(text = state.broadcastDate)
            availabilityMetadata(text = state.formattedAvailabilityDate)
            downloadSizeMetadata(text = state.formattedDownloadSize)
        }
        RadioStationLogo(logo = state.stationLogoUrlTemplate)
    }
}

@Composable
private fun RadioStationLogo(logo: String?) {
    // A null logo emits nothing, so the Row then holds only the metadata column.
    if (logo != null) {
        // A null contentDescription leaves the logo out of accessibility output.
        imageChefAsyncImage(
            ImageUrlTemplate(logo),
            44,
            44,
            false,
            Modifier
                .size(44.dp),
            contentDescription = null,
        )
    }
}

@Composable
fun Synopsis(synopsis: String?) {
    // A null synopsis emits nothing, so its list item takes no space and adds no padding.
    if (synopsis != null) {
        Text(
            text = synopsis,
            modifier = Modifier.padding(start = 16.dp, top = 27.dp, end = 16.dp, bottom = 32.dp),
            color = SoundsTheme.colors.primaryText,
            style = SoundsTheme.typography.body1,
        )
    }
}

/**
 * The last item of the episode page: a line that points listeners at giving feedback.
 */
@Composable
fun FeedbackLinkItem() {
    Text(
        text = stringResource(R.string.episode_feedback_link),
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
        color = SoundsTheme.colors.primaryText,
        style = SoundsTheme.typography.body1,
    )
}

@Composable
fun TabletBodyView(
    state: EpisodeUiState.Loaded,
    modifier: Modifier,
    onClick: (TrackNavigationData) -> Unit,
) {
    LazyColumn(
        modifier = modifier.padding(top = 16.dp),
    ) {
        // Items appear in the order they are added here, so moving a call reorders the page.
        item {
            Metadata(state)
        }
        item {
            Synopsis(synopsis = state.synopsis)
        }
        // The track items are added between the synopsis and the bottom spacer.
        addTrackItems(
            state = state,
            onClick = onClick,
        )
        // Leaves 64dp of scrollable empty space after the last track.
        item {
            Spacer(modifier = Modifier.height(64.dp))
        }
    }
}
