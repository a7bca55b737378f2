/*
 * Draws a circular playback control whose icon, rings and accessibility semantics depend on a
 * PlaybackState. PlaybackButton picks one of three private buttons: a pause icon over an
 * indeterminate spinner for Ended, a play icon for Paused and a pause icon for Playing. For Idle
 * it draws nothing. The play and pause buttons share PlaybackProgress, which stacks a full track
 * ring, a ring up to the furthest available point and a ring for played progress. Click handlers
 * are optional, and clickableIfNotNull leaves a button without a click action when its handler is
 * null.
 */
package app.ui.impactrail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import playback.formatProgressPercent
import playback.roundTo2dp
import app.ui.R
import app.ui.colors.SoundsTheme

/**
 * Each branch adds a test tag to the caller's modifier, so UI tests can tell which button is
 * shown. Progress values pass through roundTo2dp before they are drawn or announced. Only the
 * Paused branch uses label.
 */
@Composable
fun PlaybackButton(
    playbackStatus: PlaybackState,
    modifier: Modifier = Modifier,
    label: String? = null,
    onPlayClick: (() -> Unit)? = null,
    onPauseClick: (() -> Unit)? = null,
    progressWidth: Dp = 3.dp,
    progressHeight: Dp = 60.dp,
    iconSize: Dp = 26.dp
) {
    when (playbackStatus) {
        is PlaybackState.Ended -> PlaybackLoadingButton(
            modifier = modifier.testTag("LOADING"),
            width = progressWidth,
            height = progressHeight,
            iconSize = iconSize,
            onClick = onPauseClick
        )

        is PlaybackState.Paused -> PlayButton(
            progressNormalised = playbackStatus.progressNormalised.roundTo2dp(),
            maximumAvailableProgressNormalised = playbackStatus.maximumAvailableProgressNormalised.roundTo2dp(),
            label = label,
            modifier = modifier.testTag("PLAY"),
            width = progressWidth,
            height = progressHeight,
            iconSize = iconSize,
            onClick = onPlayClick
        )

        is PlaybackState.Playing -> PauseButton(
            progressNormalised = playbackStatus.progressNormalised.roundTo2dp(),
            maximumAvailableProgressNormalised = playbackStatus.maximumAvailableProgressNormalised.roundTo2dp(),
            modifier = modifier.testTag("PAUSE"),
            onClick = onPauseClick,
            width = progressWidth,
            height = progressHeight,
            iconSize = iconSize
        )

        // Idle emits no composable, so the caller's modifier is never applied and the control
        // takes up no space.
        PlaybackState.Idle -> Unit
    }
}

/**
 * Every node here is emitted into the caller's Box, so the rings overlap there instead of being
 * laid out side by side. The zIndex of -1 keeps the backing box behind the icon and all rings.
 */
@Composable
fun PlaybackProgress(
    progressNormalised: Float,
    maximumAvailableProgressNormalised: Float,
    width: Dp,
    height: Dp,
) {
    // Filled circle drawn behind the progress rings
    Box(
        modifier = Modifier
            .background(Color.Black)
            .clip(CircleShape)
            .size(height)
            .zIndex(-1f)
    )
    // Rings drawn later paint over earlier ones. The played ring therefore shows on top of the
    // available ring, and both show on top of the full-circle track.
    BackgroundProgressBar(width, height)
    MaximumAvailableProgressIndicator(maximumAvailableProgressNormalised, width, height)
    PlayedProgressIndicator(progressNormalised, width, height)
}

@Composable
private fun PlaybackLoadingButton(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)?,
    width: Dp,
    height: Dp,
    iconSize: Dp
) {
    // The same string resource is the click label here and the content description in PauseButton.
    val label = stringResource(R.string.playback_button)
    Box(
        modifier = modifier
            .clip(CircleShape)
            .clickableIfNotNull(label, onClick = onClick)
            .clearAndSetSemantics {
                // clearAndSetSemantics drops the icon's and the spinner's semantics, so
                // accessibility services see a button plus the click label from the earlier
                // clickable modifier, and no progress value.
                role = Role.Button
            },
        contentAlignment = Alignment.Center
    ) {
        Image(
            modifier = Modifier.size(iconSize),
            painter = painterResource(R.drawable.pause),
            contentDescription = null,
        )
        // Called after the icon, so the spinner rings draw over it. The spinner's backing box
        // stays behind because of its negative zIndex.
        LoadingSpinner(width, height)
    }
}

@Composable
private fun PlayButton(
    progressNormalised: Float,
    maximumAvailableProgressNormalised: Float,
    label: String?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)?,
    width: Dp,
    height: Dp,
    iconSize: Dp
) {
    // The click label is formatted with play_button_format only when label is non-null. Otherwise
    // clickable gets no label.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .clickableIfNotNull(
                onClickLabel = label?.let { stringResource(R.string.play_button_format, it) },
                onClick = onClick
            )
            .semantics(mergeDescendants = true) {
                // Merging descendants also pulls in the range info set by PlayedProgressIndicator.
                // The button node then carries both this text and a numeric progress value.
                stateDescription = "Play, ${formatProgressPercent(progressNormalised)}"
                role = Role.Button
            },
        contentAlignment = Alignment.Center
    ) {
        Image(
            modifier = Modifier.size(iconSize),
            painter = painterResource(R.drawable.play),
            contentDescription = null,
        )
        PlaybackProgress(
            progressNormalised = progressNormalised,
            maximumAvailableProgressNormalised = maximumAvailableProgressNormalised,
            width = width,
            height = height,
        )
    }
}

@Composable
private fun PauseButton(
    progressNormalised: Float,
    maximumAvailableProgressNormalised: Float,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)?,
    width: Dp,
    height: Dp,
    iconSize: Dp
) {
    // Unlike PlayButton, this sets a fixed content description and no state description, so the
    // spoken text does not change with progress.
    val label = stringResource(R.string.playback_button)
    Box(
        modifier = modifier
            .clip(CircleShape)
            .clickableIfNotNull(onClick = onClick)
            .semantics(mergeDescendants = true) {
                contentDescription = label
                role = Role.Button
            },
        contentAlignment = Alignment.Center
    ) {
        Image(
            modifier = Modifier.size(iconSize),
            painter = painterResource(R.drawable.pause),
            contentDescription = null,
        )
        PlaybackProgress(
            progressNormalised = progressNormalised,
            maximumAvailableProgressNormalised = maximumAvailableProgressNormalised,
            width = width,
            height = height,
        )
    }
}

@Composable
private fun LoadingSpinner(width: Dp, height: Dp) {
    // The track ring goes down first, so the indeterminate spinner, which gets no progress
    // argument, sweeps over a full secondary-coloured circle.
    BackgroundProgressBar(width, height)
    CircularProgressIndicator(
        modifier = Modifier.size(height),
        color = SoundsTheme.colors.primaryAccent,
        strokeWidth = width
    )
    // Filled circle drawn behind the spinner
    Box(
        modifier = Modifier
            .background(Color.Black)
            .clip(CircleShape)
            .size(height)
            .zIndex(-1f)
    )
}

@Composable
private fun BackgroundProgressBar(width: Dp, height: Dp) {
    // A progress of 1f draws the full circle as a track. Clearing semantics keeps it from being
    // announced as a progress bar that is always complete.
    val track = SoundsTheme.colors.secondary
    val modifier = Modifier
        .size(height)
        .clearAndSetSemantics {}
    CircularProgressIndicator(
        progress = 1f,
        modifier = modifier,
        color = track,
        strokeWidth = width
    )
}

@Composable
private fun PlayedProgressIndicator(progress: Float, width: Dp, height: Dp) {
    val modifier: Modifier = Modifier
        .size(height)
        .clearAndSetSemantics {
            // Accessibility gets a value clamped to 0..1, while the ring itself is drawn with the
            // raw value. For example, a progress of 1.2 is reported as 1.0.
            progressBarRangeInfo = ProgressBarRangeInfo(
                current = progress.coerceIn(0f..1f),
                range = 0f..1f,
            )
        }
    CircularProgressIndicator(
        progress = progress,
        modifier = modifier,
        color = SoundsTheme.colors.primaryAccent,
        strokeWidth = width
    )
}

/**
 * Its semantics are cleared, so only PlayedProgressIndicator reports progress to accessibility
 * services. It draws in primaryAccent, the same colour as the played ring.
 */
@Composable
private fun MaximumAvailableProgressIndicator(
    progress: Float,
    width: Dp,
    height: Dp
) {
    val color = SoundsTheme.colors.primaryAccent
    val modifier: Modifier = Modifier
        .size(height)
        .clearAndSetSemantics {}
    CircularProgressIndicator(
        progress = progress,
        modifier = modifier,
        color = color,
        strokeWidth = width
    )
}

/**
 * If [onClick] is non-null, this modifier adds [Modifier.clickable] to this [Modifier]
 */
fun Modifier.clickableIfNotNull(
    onClickLabel: String? = null,
    onClick: (() -> Unit)?
): Modifier = if (onClick != null) clickable(onClickLabel = onClickLabel) { onClick() } else this
