/*
 * Shows a horizontal rail of news items in Compose, driven by an ExpandedNewsViewModel built from
 * a HomeScreen. ExpandedNewsModule remembers a PageViewReporter and the view model, then collects
 * the view model's state. Only Content with non-null items draws anything: it first sets
 * accessibility on the host View, then draws a header and a LazyRow of cells. Each cell turns its
 * PlaybackState into a spoken description, a click label, a progress value and an equalizer state
 * through the extension functions at the end. Cell clicks and impressions go to the view model by
 * item id, and its click and page-view events are passed on to the MessageHandler.
 */
package lanratra

import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.R
import app.container4.HomeScreen
import app.impression.onImpression
import app.message.core.MessageHandler
import app.ui.colors.SoundsTheme
import app.ui.impactrail.DoubleImageStack
import app.ui.impactrail.MetadataInfo
import app.ui.impactrail.PlaybackButton
import app.ui.impactrail.PlaybackState
import app.ui.molecules.Equalizer
import app.ui.molecules.ModuleTitle
import app.ui.molecules.PlayingState
import playback.formatProgressPercent

/**
 * Used for both the start and end content padding of the rail, so the first and last cells are
 * inset by the same amount.
 */
private val railPadding = 16.dp

@Composable
fun ExpandedNewsModule(
    viewRoot: View, // Needed for Accessibility
    accessNewsViewModel: HomeScreen,
    messageHandler: MessageHandler,
    onSkipAccessibilityAction: (View) -> Unit,
) {
    // Keyed on accessNewsViewModel, so the reporter is rebuilt only when that instance changes.
    // The same object is passed as both statsViewModelComponent and repository.
    val pageViewReporter = remember(accessNewsViewModel) {
        PageViewReporter(
            statsViewModelComponent = accessNewsViewModel,
            repository = accessNewsViewModel,
        )
    }

    // Keyed on all three inputs so the listener lambdas, which capture messageHandler, are rebuilt
    // with a new handler. The listeners are set once per creation, before any state is collected.
    val expandedNewsViewModel = remember(pageViewReporter, accessNewsViewModel, messageHandler) {
        ExpandedNewsViewModel(
            pageViewReporter,
            accessNewsViewModel
        ).apply {
            setClickListener { messageHandler.handleMessage(it) }
            setPageViewListener { messageHandler.handleMessage(it) }
        }
    }
    SoundsTheme {
        // collectAsState recomposes this block on every new state. Loading draws nothing, so the
        // module takes no space until content arrives.
        when (val uiState = expandedNewsViewModel.state.collectAsState().value) {
            ViewState.Loading -> {
                // Do Nothing
            }

            is ViewState.Content -> {
                val items = uiState.expandedNewsItems
                // Content with null items also draws nothing and leaves the host View's
                // accessibility as it was.
                if (items != null) {
                    // Called directly during composition, so every recomposition of this branch
                    // sets the description again and installs a newly created delegate.
                    applyAccessibility(
                        viewRoot,
                        uiState,
                        accessNewsViewModel,
                        onSkipAccessibilityAction,
                    )

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The header's view-all click only calls trackPageView; no navigation
                        // happens in this function.
                        NewsHeader(
                            title = uiState.title,
                            viewAllTitle = uiState.viewAllTitle,
                            click = { expandedNewsViewModel.trackPageView() }
                        )
                        LazyRow(
                            modifier = Modifier.testTag("access_to_news_rail_tag"),
                            contentPadding = PaddingValues(
                                start = railPadding,
                                top = 4.dp,
                                end = railPadding,
                                bottom = 0.dp,
                            ),
                            reverseLayout = false,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // No key is passed, so Compose identifies each cell by its position in
                            // the list.
                            items(
                                items = items,
                                itemContent = { item ->
                                    ExpandedNewsModuleCell(
                                        playable = item,
                                        onClick = {
                                            expandedNewsViewModel.onItemClick(item.id)
                                        },
                                        onImpression = {
                                            expandedNewsViewModel.onImpression(item.id)
                                        },
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun ExpandedNewsModuleCell(
    playable: ExpandedNewsItem,
    onClick: () -> Unit,
    onImpression: () -> Unit,
) {
    val playbackState = playable.playStatus
    val progress = playbackState.asProgress()
    // Paused with progress 0.4 gives the play label, a space, then formatProgressPercent(0.4).
    // Idle and Ended have no progress, so they give the label alone.
    val formattedTitle = "${playbackState.asDescriptionState()}${
        if (progress != null) " ${formatProgressPercent(progress)}" else ""
    }"
    val playButtonSize = 30.dp
    // 30 / 12.666 ≈ 2.37, so progressWidth is about 2.37.dp, while the container is 30.dp and the
    // icon 12.dp.
    val playButtonSizeAspectRatio = 30 / 12.666f

    // The same imageUrl is used for both the top and bottom images.
    DoubleImageStack(
        topImageUrl = playable.imageUrl.toString(),
        bottomImageUrl = playable.imageUrl.toString(),
        overlayContent = { ExpandedNewsModuleTopOverlay(playbackState, playable.showEqualizer) },
        actionContent = {
            PlaybackButton(
                playbackStatus = playbackState,
                modifier = Modifier.clearAndSetSemantics { },
                progressWidth = playButtonSizeAspectRatio.dp,
                progressHeight = playButtonSize,
                iconSize = 12.dp
            )
        },
        content = {
            MetadataInfo(
                title = playable.title,
                description = playable.duration?.label,
            )
        },
        modifier = Modifier
            .clickable(onClickLabel = playbackState.asAccessibilityLabel(), onClick = onClick)
            .semantics(mergeDescendants = true) {
                // With mergeDescendants, the cell is read out as a single button with this text.
                // The PlaybackButton clears its own semantics, so it adds nothing to the merged
                // node.
                contentDescription = formattedTitle
                role = Role.Button
            }
            .onImpression { onImpression() }
    )
}

@Composable
fun ExpandedNewsModuleTopOverlay(playbackStatus: PlaybackState, visible: Boolean) {
    // The overlay fades in and out when showEqualizer changes, rather than appearing or
    // disappearing at once.
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier.fillMaxWidth(),
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // A half-transparent primary background dims the image behind the equalizer.
        Box(
            modifier = Modifier.background(
                color = SoundsTheme.colors.background.primary.copy(alpha = 0.5f)
            ),
            Alignment.TopStart
        ) {
            // The second argument is contentAlignment. The inner box is centred in the overlay,
            // and its content is aligned to its own top-start.
            Box(modifier = Modifier.align(Alignment.Center), Alignment.TopStart) {
                Equalizer(
                    color = SoundsTheme.colors.equalizer,
                    width = 36,
                    height = 36,
                    playingState = playbackStatus.toPlayState()
                )
            }
        }
    }
}

@Composable
fun NewsHeader(modifier: Modifier = Modifier, title: String, viewAllTitle: String?, click: () -> Unit) {
    // Passes everything through to ModuleTitle unchanged, including the default Modifier.
    ModuleTitle(modifier, title, viewAllTitle, click)
}

private fun applyAccessibility(viewRoot: View, uiState: ViewState.Content, accessNewsViewModel: HomeScreen, onSkipAccessibilityAction: (View) -> Unit) {
    // The host View reads out the module title, and its accessibility delegate is replaced with
    // one from the HomeScreen's factory that receives the skip callback.
    viewRoot.contentDescription = uiState.title
    viewRoot.accessibilityDelegate = accessNewsViewModel.getAccessibilityDelegateFactory().createAccessibilityDelegate(
        onSkipAccessibilityAction,
        viewRoot.resources,
        false
    )
}

/**
 * Only Playing shows a moving equalizer; Paused, Idle and Ended all map to PAUSED.
 */
private fun PlaybackState.toPlayState(): PlayingState = when (this) {
    is PlaybackState.Playing -> PlayingState.PLAYING
    else -> PlayingState.PAUSED
}

@Composable
fun PlaybackState.asDescriptionState() = when (this) {
    is PlaybackState.Playing -> stringResource(R.string.podcast_cell_stop_play_button_accessibility_label)
    is PlaybackState.Paused -> stringResource(R.string.podcast_cell_play_button_accessibility_label)
    // Idle and Ended use status strings instead of the play or stop labels used by the other two
    // states.
    PlaybackState.Idle -> stringResource(R.string.processing)
    PlaybackState.Ended -> stringResource(R.string.done)
}

@Composable
fun PlaybackState.asAccessibilityLabel() = when (this) {
    is PlaybackState.Playing -> stringResource(R.string.podcast_cell_stop_play_button_accessibility_action_label)
    is PlaybackState.Paused -> stringResource(R.string.podcast_cell_play_button_accessibility_action_label)
    // For action labels, Idle uses the same stop label as Playing, and Ended uses the same play
    // label as Paused.
    PlaybackState.Idle -> stringResource(R.string.podcast_cell_stop_play_button_accessibility_action_label)
    PlaybackState.Ended -> stringResource(R.string.podcast_cell_play_button_accessibility_action_label)
}

@Composable
fun PlaybackState.asProgress(): Float? = when (this) {
    is PlaybackState.Paused -> progressNormalised
    is PlaybackState.Playing -> progressNormalised
    // This when has no else branch, so a new PlaybackState case has to be added here and in the
    // two mappings above it.
    PlaybackState.Idle -> null
    PlaybackState.Ended -> null
}
