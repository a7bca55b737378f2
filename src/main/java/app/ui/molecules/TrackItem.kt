/*
 * Draws one track row: a leading slot showing either the track number or a playing equalizer, the
 * artist and track name stacked beside it, and an optional trailing links icon. The icon is the
 * row's only click target, and pressing it reports the track's navigation data through onClick.
 * One remembered interaction source is shared between the icon's clickable and the pressed-state
 * read, so holding the icon down recolours that same icon.
 */
package app.ui.molecules

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.R
import app.ui.colors.SoundsTheme

@Composable
fun TrackItem(uiState: TrackUiState, onClick: (TrackNavigationData) -> Unit) {
    // Accessibility label for the number text, so screen readers announce a phrase built from the
    // track number rather than the bare number.
    val s = stringResource(R.string.track_number_description, uiState.trackNumber)
    val trackDescription = stringResource(R.string.track_description, uiState.trackName)
    val playing = stringResource(R.string.playing)
    // Remembered so the same source survives recomposition; a new instance each pass would lose
    // the pressed state that the icon's clickable reports into it.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Example: while a finger is held on the links icon, isPressed is true and the icon tints
    // secondaryElement; on release it returns to primaryElement.
    val color = when (isPressed) {
        true -> SoundsTheme.colors.secondaryElement
        false -> SoundsTheme.colors.primaryElement
    }

    Row(
        modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) lets the text block take all width left after the icon, keeping the icon at
        // the row's end. mergeDescendants makes number, artist and name one accessibility node.
        Column(
            modifier = Modifier
                .weight(1f)
                .semantics(mergeDescendants = true) { }
        ) {
            Row {
                // Shows the playing animation in place of the track number while this track plays
                Crossfade(targetState = uiState.isPlaying) { isPlaying ->
                    if (isPlaying) {
                        // Width 30.dp matches the number text's size below, so the artist and name
                        // column does not shift sideways when the crossfade swaps between the two.
                        Box(
                            modifier = Modifier
                                .width(30.dp)
                                .height(20.dp)
                                .semantics { contentDescription = playing },
                            contentAlignment = Alignment.Center
                        ) {
                            Equalizer(height = 24, width = 14, playingState = PlayingState.PLAYING)
                        }
                    } else {
                        Text(
                            text = uiState.trackNumber,
                            modifier = Modifier
                                .size(30.dp)
                                .semantics { contentDescription = s },
                            color = SoundsTheme.colors.primaryText,
                            textAlign = TextAlign.Center,
                            style = SoundsTheme.typography.body1
                        )
                    }
                }
                Spacer(modifier = Modifier.width(8.dp))
                Column {
                    // Artist and track name each wrap to at most two lines and end in an ellipsis,
                    // so long titles cannot grow the row without limit.
                    Text(
                        text = uiState.artist,
                        color = SoundsTheme.colors.primaryText,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = SoundsTheme.typography.body1
                    )
                    Text(
                        text = uiState.trackName,
                        color = SoundsTheme.colors.primaryText,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = SoundsTheme.typography.h7
                    )
                }
            }
        }
        // With an empty commercialLinks list no icon is drawn, so the row has no click target and
        // onClick is never called from it.
        if (uiState.commercialLinks.isNotEmpty()) {
            // The clickable passes the shared interactionSource, which is what feeds isPressed
            // above; LocalIndication supplies the theme's standard press feedback.
            Icon(
                painter = painterResource(R.drawable.ic_links),
                contentDescription = trackDescription,
                modifier = Modifier
                    .padding(start = 24.dp, end = 6.dp)
                    .width(16.dp)
                    .height(16.dp)
                    .align(Alignment.CenterVertically)
                    .semantics { contentDescription = trackDescription }
                    .clickable(
                        interactionSource = interactionSource,
                        indication = LocalIndication.current
                    ) { onClick(uiState.trackNavigationData) },
                tint = color
            )
        }
    }
}
