/*
 * Renders one list row for a playable item: an 80dp artwork on the left, a text column in the
 * middle and a quick-play button on the right. The two public variants share the same image, info
 * and button helpers and differ only in the order and styling of the title and subtitle. The
 * caller supplies the strings, the playing flags, an InfoState and two callbacks. A tap on the row
 * body calls onClick, and a tap on the quick-play strip calls onPlayClicked. The row's intrinsic
 * height gives the button column a bounded height to fill.
 */
package app.ui.impactrail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import app.ui.molecules.Equalizer
import app.ui.molecules.ImageUrlTemplate
import app.ui.molecules.PlayingState
import app.ui.molecules.imageChefAsyncImage
import androidx.compose.foundation.shape.RoundedCornerShape
import com.quarator.sounds.R

/**
 * Variant B shows the title first (up to two lines), then the optional subtitle, the secondary
 * text and the info line.
 */
@Composable
fun PlayableRowForVariantB(
    title: String,
    subtitle: String?,
    secondaryText: String?,
    showEqualizer: Boolean,
    isPlaying: Boolean,
    imageUrl: ImageUrlTemplate? = null,
    onClick: () -> Unit,
    info: InfoState,
    onPlayClicked: () -> Unit,
) {
    // The label is announced for the row's click action; role is null, so no role is announced
    // with it.
    val localizedString = stringResource(R.string.playableRowClickLabel)
    // heightIn(min = 131.dp) combined with height(IntrinsicSize.Min) sizes the row to its
    // children's intrinsic height, but never below 131dp. This bounded height is what
    // fillMaxHeight in the quick-play column stretches to.
    Row(
        modifier = Modifier
            .clickable(
                onClickLabel = localizedString,
                role = null,
                onClick = { onClick() },
            )
            .fillMaxWidth()
            .heightIn(min = 131.dp)
            .height(IntrinsicSize.Min),
    ) {
        PlayableRowImage(showEqualizer, isPlaying, imageUrl)

        // weight(1f) gives this column all the width left over after the 16dp padding plus 80dp
        // image on the left and the 48dp button on the right.
        Column(
            modifier = Modifier
                .padding(
                    start = 8.dp,
                    end = 8.dp,
                    top = 16.dp,
                    bottom = 16.dp
                )
                .fillMaxWidth()
                .weight(1f),
        ) {
            Text(
                title,
                color = SoundsTheme.colors.text.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = SoundsTheme.typography.h6b,
            )
            // A null subtitle removes the whole Text, including its 4dp bottom padding, so the
            // secondary text moves up under the title.
            subtitle?.let {
                Text(
                    it,
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = SoundsTheme.colors.text.secondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = SoundsTheme.typography.h7,
                )
            }
            // A null secondaryText becomes an empty Text instead of being omitted, so its
            // weight(1f) still takes the spare height and pushes the info line to the bottom of
            // the column.
            Text(
                secondaryText ?: "",
                modifier = Modifier.weight(1f).padding(bottom = 8.dp),
                color = SoundsTheme.colors.text.secondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = SoundsTheme.typography.h7,
            )
            PlayableRowInfo(info)
        }

        // The button's content description is built from the title and secondaryText.
        PlayableRowQuickPlayButton(
            title = title,
            subtitle = secondaryText,
            isPlaying = isPlaying,
            showEqualizer = showEqualizer,
            onPlayClicked = onPlayClicked
        )
    }
}

/**
 * Variant C has the same layout and callbacks as variant B. The subtitle sits above the title in
 * tertiary colour and h7c style, and the secondary text gets an extra 4dp of top padding.
 */
@Composable
fun PlayableRowForVariantC(
    title: String,
    subtitle: String?,
    secondaryText: String?,
    showEqualizer: Boolean,
    isPlaying: Boolean,
    imageUrl: ImageUrlTemplate? = null,
    onClick: () -> Unit,
    info: InfoState,
    onPlayClicked: () -> Unit,
) {
    val localizedString = stringResource(R.string.playableRowClickLabel)
    Row(
        modifier = Modifier
            .clickable(
                onClickLabel = localizedString,
                role = null,
                onClick = { onClick() },
            )
            .fillMaxWidth()
            .heightIn(min = 131.dp)
            .height(IntrinsicSize.Min),
    ) {
        PlayableRowImage(showEqualizer, isPlaying, imageUrl)

        Column(
            modifier = Modifier
                .padding(
                    start = 8.dp,
                    end = 8.dp,
                    top = 16.dp,
                    bottom = 16.dp
                )
                .fillMaxWidth()
                .weight(1f),
        ) {
            subtitle?.let {
                Text(
                    it,
                    modifier = Modifier.padding(top = 2.dp),
                    color = SoundsTheme.colors.text.tertiary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = SoundsTheme.typography.h7c,
                )
            }
            Text(
                title,
                color = SoundsTheme.colors.text.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = SoundsTheme.typography.h6b,
            )
            Text(
                secondaryText ?: "",
                modifier = Modifier.weight(1f).padding(top = 4.dp, bottom = 8.dp),
                color = SoundsTheme.colors.text.secondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = SoundsTheme.typography.h7,
            )
            PlayableRowInfo(info)
        }

        PlayableRowQuickPlayButton(
            title = title,
            subtitle = secondaryText,
            isPlaying = isPlaying,
            showEqualizer = showEqualizer,
            onPlayClicked = onPlayClicked
        )
    }
}


/**
 * Both branches use the same 16dp start and 20dp top padding and an 80x80dp size, so switching
 * showEqualizer swaps only the visuals without moving the text column.
 */
@Composable
private fun PlayableRowImage(
    showEqualizer: Boolean,
    isPlaying: Boolean,
    imageUrl: ImageUrlTemplate? = null
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (showEqualizer) {
            SoundImageWithEqualizer(
                isPlaying, imageUrl
            )
        } else {
            imageChefAsyncImage(
                imageUrlTemplate = imageUrl, 300, 300,
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 20.dp
                    )
                    .height(80.dp)
                    .width(80.dp),
                contentDescription = null
            )
        }
    }
}

@Composable
private fun PlayableRowInfo(info: InfoState) {
    // For MetaInfo with both values present, they are joined into one line, e.g. duration "45
    // mins" and release date "R" give "45 mins | R". If only one is present, it is shown alone,
    // and if neither is, nothing is drawn. Any InfoState that is neither MetaInfo nor ProgressInfo
    // renders nothing.
    when (info) {
        is InfoState.MetaInfo -> {
            if (info.duration != null && info.releaseDate != null) {
                Text(
                    "${info.duration} | ${info.releaseDate}",
                    color = SoundsTheme.colors.text.tertiary,
                    style = SoundsTheme.typography.h7c
                )
            } else {
                info.duration?.let {
                    Text(
                        it,
                        color = SoundsTheme.colors.text.tertiary,
                        style = SoundsTheme.typography.h7c
                    )
                }
                info.releaseDate?.let {
                    Text(
                        it,
                        color = SoundsTheme.colors.text.tertiary,
                        style = SoundsTheme.typography.h7c
                    )
                }
            }
        }

        is InfoState.ProgressInfo -> {
            PlaybackProgressBar(
                progress = info.progress,
                timeRemaining = info.timeRemaining
            )
        }

        else -> Unit // No action needed
    }
}

/**
 * The outer column fills the row's full height and is itself clickable, so the tap target is a
 * full-height strip rather than just the icon. Because the inner clickable consumes the tap, a tap
 * here runs onPlayClicked and not the row's onClick.
 */
@Composable
private fun PlayableRowQuickPlayButton(
    title: String,
    subtitle: String?,
    showEqualizer: Boolean,
    isPlaying: Boolean,
    onPlayClicked: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(onClick = { onPlayClicked() }),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // RoundedCornerShape(100) means 100% corners, so the clip on the 48dp-wide, full-height
        // box gives a pill or circle outline.
        Box(
            modifier = Modifier
                .width(48.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(100)),
            contentAlignment = Alignment.Center
        ) {
            // showEqualizer picks the "current" description string. Both strings receive the title
            // and the subtitle, with a null subtitle passed as an empty string.
            val localizedString = if (showEqualizer) {
                stringResource(id = R.string.quickPlayCurrentDescription, title, subtitle?:"")
            } else {
                stringResource(id = R.string.quickPlayDescription, title, subtitle?:"")
            }
            // The icon follows isPlaying only (pause while playing, play otherwise), independent
            // of showEqualizer.
            Image(
                painter = painterResource(id = if (isPlaying) R.drawable.pause_button else R.drawable.play_button),
                contentDescription = localizedString,
            )
        }
    }
}

// Function to show playback progress bar
@Composable
private fun PlaybackProgressBar(
    progress: Float, // Progress as a float (0 to 1)
    timeRemaining: String
) {
    // The indicator's weight(1f) takes all the width not used by the time text, which keeps its
    // natural width after an 8dp gap.
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier.fillMaxWidth().weight(1f),
            color = SoundsTheme.colors.primaryAccent,
            trackColor = SoundsTheme.colors.tertiaryElement,
            strokeCap = StrokeCap.Round
        )
        Text(
            text = timeRemaining,
            modifier = Modifier.padding(start = 8.dp),
            color = SoundsTheme.colors.text.tertiary,
            style = SoundsTheme.typography.h7c
        )
    }
}

// Function to show image with equalizer overlay
@Composable
private fun SoundImageWithEqualizer(
    isPlaying: Boolean,
    imageUrl: ImageUrlTemplate? = null
) {
    // Equalizer takes a PlayingState, so the boolean is mapped here: true becomes PLAYING and
    // false becomes PAUSED.
    val playingState = if (isPlaying) PlayingState.PLAYING else PlayingState.PAUSED

    // The size and padding match the plain image branch in PlayableRowImage, so the row's layout
    // is identical with or without the overlay.
    Box(
        modifier = Modifier
            .padding(
                start = 16.dp,
                top = 20.dp
            )
            .width(80.dp)
            .height(80.dp),
        contentAlignment = Alignment.Center
    ) {
        // The image fills the 80dp box, so the overlay below covers it exactly.
        imageChefAsyncImage(
            imageUrlTemplate = imageUrl,
            300, 300,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentDescription = null
        )

        // A half-transparent layer in the primary background colour dims the artwork so the
        // centred equalizer stays visible on top of it.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .width(80.dp)
                .height(80.dp)
                .background(SoundsTheme.colors.background.primary.copy(alpha = 0.5f)),
            contentAlignment = Alignment.Center
        ) {
            Equalizer(
                SoundsTheme.colors.primaryElement,
                24,
                14,
                playingState
            )
        }
    }

}
