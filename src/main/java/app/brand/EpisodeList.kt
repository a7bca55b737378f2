/*
 * Builds the episodes section of a lazy list: a heading row, one playable row per episode, then a
 * trailing item that asks for more episodes when it is composed. In compact mode, when sort
 * options exist, the heading row also holds DropDownOptions. That dropdown keeps its own open flag
 * and shown label, and reports a pick only as an index, so the caller owns the actual sort order.
 * Each UIEpisode becomes either progress info or metadata info, and is drawn with row variant C
 * when compact or variant B otherwise.
 */
package app.brand

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyListScope
import app.ui.colors.SoundsTheme
import app.ui.impactrail.PlayableRowForVariantB
import app.ui.impactrail.PlayableRowForVariantC
import app.ui.impactrail.InfoState
import app.container2.EpisodeIdentifier
import playback.asLabel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DropDownOptions(
    options: List<String>,
    onOptionSelected: (Int) -> Unit,
    onSortByMenuClicked: () -> Unit,
    accessibilityLabel: String,
) {
    // Plain remember, not rememberSaveable, so the menu comes back closed after the state is
    // recreated, while the chosen label below is restored.
    var expanded by remember { mutableStateOf(false) }
    // The list must not be empty, because options[0] throws otherwise; episodeList checks this
    // before calling. The saved value is the label text, not its index, and it is only seeded
    // once.
    var selectedOption by rememberSaveable { mutableStateOf(options[0]) }
    val colours = SoundsTheme.colors
    // Merging descendants makes the icon, label and arrow read as one accessibility node, with
    // accessibilityLabel as its click label.
    Box(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            .semantics(mergeDescendants = true) {}
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.widthIn(min = 165.dp).heightIn(
                min = 40.dp,
            ).clip(RoundedCornerShape(0.dp))
                .border(BorderStroke(1.dp, colours.divider))
                .clickable(onClickLabel = accessibilityLabel) {
                    // The callback fires on every opening of the menu, whether or not an option is
                    // then picked.
                    expanded = true
                    onSortByMenuClicked()
                },
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(
                    start = 4.dp,
                    top = 8.dp,
                    bottom = 8.dp,
                ),
            ) {
                // Decorative icons have no description, because the merged label text carries the
                // meaning.
                Icon(
                    painterResource(R.drawable.ic_sort),
                    contentDescription = null,
                    tint = colours.primaryElement,
                )
                Text(
                    selectedOption,
                    modifier = Modifier.padding(start = 4.dp),
                    color = colours.text.primary,
                    style = SoundsTheme.typography.label,
                )
            }
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(
                    start = 4.dp,
                    top = 8.dp,
                    end = 8.dp,
                    bottom = 8.dp,
                ),
            ) {
                Icon(
                    Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    tint = colours.text.primary,
                )
            }
        }
        // Dismissing outside the menu only closes it, and the selected label stays unchanged.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(colours.background.primary),
        ) {
            // The index matches the order of options, which in episodeList is the order of
            // sortOptions; picking the second entry calls onOptionSelected(1), and the caller maps
            // that back to its own list.
            options.forEachIndexed { index, option ->
                CompositionLocalProvider(LocalRippleConfiguration provides null) {
                    // The caller is told first, then the menu closes and the shown label updates
                    // locally; there is no way for the caller to reject a pick.
                    DropdownMenuItem(
                        onClick = {
                            onOptionSelected(index)
                            expanded = false
                            selectedOption = option
                        },
                        modifier = Modifier.background(Color.Transparent),
                    ) {
                        Text(text = option, color = colours.text.primary)
                    }
                }
            }
        }
    }
}

/**
 * Adds exactly one header item, episodeList.size episode items and one trailing load item, in that
 * order.
 */
fun LazyListScope.episodeList(
    compact: Boolean,
    episodeList: List<UIEpisode>,
    sortOptions: List<Int>?,
    onClick: (EpisodeIdentifier) -> Unit,
    onPlayClicked: (EpisodeIdentifier) -> Unit,
    loadMore: () -> Unit,
    onSortBySelected: (Int) -> Unit,
    onSortByMenuClicked: () -> Unit,
) {
    item {
        val colours = SoundsTheme.colors
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.episodes),
                modifier = Modifier
                    .padding(start = 16.dp)
                    .semantics { heading() }
                    .fillMaxWidth()
                    .weight(1f),
                color = colours.text.primary,
                style = SoundsTheme.typography.h5,
            )
            // This check guarantees DropDownOptions gets a non-empty list; in non-compact mode the
            // sort control is never shown.
            if (compact && sortOptions != null && sortOptions.isNotEmpty()) {
                // Each entry is a string resource id, resolved to its label during composition.
                val sortOptionsLabel = sortOptions.map { stringResource(it) }

                DropDownOptions(
                    options = sortOptionsLabel,
                    onOptionSelected = onSortBySelected,
                    onSortByMenuClicked = onSortByMenuClicked,
                    accessibilityLabel = stringResource(R.string.sort_by),
                )
            }
        }
    }
    // Items are added by count without keys, so each slot is tied to its position in episodeList.
    items(count = episodeList.size) {
        val episode = episodeList[it]
        // An episode with progress shows its progress and remaining-time label; one without shows
        // duration and release date instead.
        val info: InfoState = if (episode.progressInfo !== null) {
            InfoState.ProgressInfo(
                progress = episode.progressInfo.progress,
                timeRemaining = episode.progressInfo.asLabel(),
            )
        } else {
            InfoState.MetaInfo(
                duration = episode.duration,
                releaseDate = episode.releaseDate
            )
        }
        // Both variants get identical arguments; compact only changes which row composable draws
        // them.
        if (compact) {
            PlayableRowForVariantC(
                title = episode.title,
                subtitle = episode.subtitle,
                secondaryText = episode.description,
                showEqualizer = episode.isLoaded,
                isPlaying = episode.isPlaying,
                imageUrl = episode.imageUrl,
                onClick = { onClick(episode.id) },
                info = info,
                onPlayClicked = { onPlayClicked(episode.id) }
            )
        } else {
            PlayableRowForVariantB(
                title = episode.title,
                subtitle = episode.subtitle,
                secondaryText = episode.description,
                showEqualizer = episode.isLoaded,
                isPlaying = episode.isPlaying,
                imageUrl = episode.imageUrl,
                onClick = { onClick(episode.id) },
                info = info,
                onPlayClicked = { onPlayClicked(episode.id) }
            )
        }
        // Dividers go only between rows: with 3 episodes they follow indices 0 and 1 but not 2,
        // and with 1 episode there are none.
        if (it < episodeList.count() - 1) {
            Divider(color = SoundsTheme.colors.divider)
        }
    }
    item {
        // The constant key means the effect runs once each time this item enters composition. A
        // lazy list disposes items that scroll away, so loadMore runs again whenever the end comes
        // back into view. It also runs at once when the list is short or empty, so loadMore must
        // tolerate repeated calls.
        LaunchedEffect(true) {
            loadMore()
        }
    }
}
