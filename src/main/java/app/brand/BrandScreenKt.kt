/*
 * Renders the brand page with Jetpack Compose. BrandScreen observes the view model's LiveData
 * state and reports an impression and an experiment event once. It then hands the state and a set
 * of callbacks to BrandView. BrandView shows a spinner, an error view, or content. Content uses
 * either a single-column compact layout or a two-pane regular layout. Both layouts reuse
 * BrandHeader, PlayAllButton and the episodeList builder. The open or closed state of the details
 * dialog lives in BrandView, so it survives a switch between layouts. The sample functions at the
 * end build fixed metadata and episodes.
 */
package app.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.container2.EpisodeAction
import app.container2.EpisodeIdentifier
import app.container2.Label
import app.ui.impactrail.ClosableDialogWithTitleAndContent
import app.ui.impactrail.ErrorView
import app.ui.colors.SoundsTheme
import app.ui.molecules.ImageUrlTemplate
import app.ui.molecules.imageChefAsyncImage
import playback.PlaybackProgressBarUIState

@Composable
fun BrandScreen(viewModel: BrandFilterViewModel, isVariantC: Boolean) {
    // observeAsState yields null until the LiveData emits its first value, and the let below then
    // draws nothing inside the Column.
    val uiState by viewModel.state.observeAsState()

    // With the constant Unit key this block runs once each time BrandScreen enters composition,
    // not on recompositions. The impression is reported before the experiment event.
    LaunchedEffect(Unit) {
        viewModel.reportImpression()
        viewModel.reportExperimentEvent()
    }

    Column(modifier = Modifier) {
        uiState?.let {
            // Each callback forwards to exactly one view model method, so BrandView never touches
            // the view model. Inside each lambda, it is that lambda's own EpisodeIdentifier or Int
            // argument, which shadows the outer state.
            BrandView(
                isVariantC = isVariantC,
                brandUIState = it,
                retryClicked = { viewModel.retry() },
                episodeClicked = { viewModel.onItemSelected(it) },
                playClicked = { viewModel.selectItem(it) },
                onShowDetailsClicked = { viewModel.reportPageOpened() },
                loadMore = { viewModel.loadFavorites() },
                subscribeClicked = { viewModel.refreshFilterState() },
                shareClicked = { viewModel.refreshEvents() },
                onPlayAllButtonClicked = { viewModel.deselectItem(it) },
                onSortByOptionSelected = { viewModel.setSortOrder(it) },
                onSortByMenuClicked = { viewModel.reportPageClosed() }
            )
        }
    }
}

@Composable
fun BrandView(
    isVariantC: Boolean,
    brandUIState: BrandPageUiState,
    retryClicked: () -> Unit,
    episodeClicked: (EpisodeIdentifier) -> Unit,
    playClicked: (EpisodeIdentifier) -> Unit,
    onShowDetailsClicked: () -> Unit,
    loadMore: () -> Unit,
    subscribeClicked: () -> Unit,
    shareClicked: () -> Unit,
    onPlayAllButtonClicked: (EpisodeIdentifier) -> Unit,
    onSortByOptionSelected: (Int) -> Unit,
    onSortByMenuClicked: () -> Unit
) {
    // Placeholder and Failure are matched by equality and Content by type. Any other state falls
    // to the empty else branch and draws nothing.
    when (brandUIState) {
        BrandPageUiState.Placeholder -> {
            LoadingView()
        }

        BrandPageUiState.Failure -> {
            ErrorView(
                onRetryClick = retryClicked
            )
        }

        is BrandPageUiState.Content -> {
            // rememberSaveable keeps the dialog open across configuration changes and saved-state
            // restoration. The flag is scoped to the Content branch, so leaving Content, for
            // example to Placeholder after a retry, drops it and the dialog starts closed next
            // time.
            var expanded by rememberSaveable { mutableStateOf(false) }
            // The dialog is opened first and the report is sent second. This one lambda is passed
            // to both layouts, so either layout's details button opens the same dialog.
            val onShowDetails = {
                expanded = true
                onShowDetailsClicked()
            }
            // The dialog is composed next to the layout rather than instead of it. A null
            // longestSynopsis gives an empty body under the title.
            if (expanded) {
                ClosableDialogWithTitleAndContent(
                    onClose = {
                        expanded = false
                    },
                    title = brandUIState.title,
                    content = brandUIState.longestSynopsis ?: ""
                )
            }

            // Both layouts receive the same callbacks. The sort-menu callback goes to a parameter
            // named onSortByMenuClicked in the compact layout and onSortByMenuOpened in the
            // regular one.
            if (isVariantC) {
                BrandCompactView(
                    brandUIState = brandUIState,
                    episodeClicked = episodeClicked,
                    playClicked = playClicked,
                    loadMore = loadMore,
                    subscribeClicked = subscribeClicked,
                    shareClicked = shareClicked,
                    showDetailsClicked = onShowDetails,
                    onPlayAllButtonClicked = onPlayAllButtonClicked,
                    onSortByOptionSelected = onSortByOptionSelected,
                    onSortByMenuClicked = onSortByMenuClicked
                )
            } else {
                BrandRegularView(
                    brandUIState = brandUIState,
                    episodeClicked = episodeClicked,
                    playClicked = playClicked,
                    loadMore = loadMore,
                    subscribeClicked = subscribeClicked,
                    shareClicked = shareClicked,
                    showDetailsClicked = onShowDetails,
                    onPlayAllButtonClicked = onPlayAllButtonClicked,
                    onSortByOptionSelected = onSortByOptionSelected,
                    onSortByMenuOpened = onSortByMenuClicked
                )
            }
        }

        else -> {}
    }
}

@Composable
fun BrandCompactView(
    brandUIState: BrandPageUiState.Content,
    episodeClicked: (EpisodeIdentifier) -> Unit,
    playClicked: (EpisodeIdentifier) -> Unit,
    loadMore: () -> Unit,
    subscribeClicked: () -> Unit,
    shareClicked: () -> Unit,
    showDetailsClicked: () -> Unit,
    onPlayAllButtonClicked: (EpisodeIdentifier) -> Unit,
    onSortByOptionSelected: (Int) -> Unit,
    onSortByMenuClicked: () -> Unit
) {
    // The header and play button form one lazy item, so they scroll away with the episode rows.
    // The regular layout reserves the same 56dp at its bottom.
    LazyColumn(modifier = Modifier.padding(bottom = 56.dp)) {
        item {
            Column {
                // The compact layout draws the play-all button below the header instead of inside it.
                BrandHeader(
                    title = brandUIState.title,
                    playButtonState = brandUIState.brandPlayButtonUIState,
                    onPlayAllButtonClicked = {
                        brandUIState.brandPlayButtonUIState?.id?.let { onPlayAllButtonClicked(it) }
                    },
                    imageUrl = brandUIState.imageUrlTemplate,
                    shortSynopsis = brandUIState.synopsis,
                    metadataInfo = brandUIState.metadataInfo,
                    isSubscribed = brandUIState.isSubscribed,
                    isCompact = true,
                    onSubscribeBtnClicked = subscribeClicked,
                    onShareButtonClicked = shareClicked,
                    onShowDetailsButtonClicked = { showDetailsClicked() }
                )
                // The play button is drawn here because BrandHeader skips it when isCompact is
                // true, which keeps it from appearing twice. This click uses the captured
                // playButtonState id. The header's lambda above re-reads it from brandUIState
                // instead.
                brandUIState.brandPlayButtonUIState?.let { playButtonState ->
                    PlayAllButton(
                        playButtonState.state,
                        brandUIState.title,
                        playButtonState.episodeToBePlayedName,
                        playButtonState.isEpisodeLoading,
                        playButtonState.showPlayIcon,
                        { onPlayAllButtonClicked(playButtonState.id) }
                    )
                }
            }
        }
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
        // episodeList adds items to this LazyColumn's scope. The leading true is the flag the
        // regular layout passes as false.
        episodeList(
            true,
            brandUIState.episodes,
            brandUIState.sortMenuOptions,
            episodeClicked,
            playClicked,
            loadMore,
            onSortByOptionSelected,
            onSortByMenuClicked
        )
    }
}

@Composable
fun BrandRegularView(
    brandUIState: BrandPageUiState.Content,
    episodeClicked: (EpisodeIdentifier) -> Unit,
    playClicked: (EpisodeIdentifier) -> Unit,
    loadMore: () -> Unit,
    subscribeClicked: () -> Unit,
    shareClicked: () -> Unit,
    showDetailsClicked: () -> Unit,
    onPlayAllButtonClicked: (EpisodeIdentifier) -> Unit,
    onSortByOptionSelected: (Int) -> Unit,
    onSortByMenuOpened: () -> Unit
) {
    // The weights split the width 40/60, so the header pane and the episode pane scroll
    // independently.
    Row(modifier = Modifier.padding(bottom = 56.dp)) {
        Box(modifier = Modifier.weight(0.4f)) {
            // The modifier order matters. The background and fillMaxHeight cover the whole pane
            // height, and the padding after verticalScroll sits inside the scrolled content, so
            // the 16dp gap scrolls with the header.
            BrandHeader(
                title = brandUIState.title,
                playButtonState = brandUIState.brandPlayButtonUIState,
                onPlayAllButtonClicked = {
                    brandUIState.brandPlayButtonUIState?.id?.let { onPlayAllButtonClicked(it) }
                },
                imageUrl = brandUIState.imageUrlTemplate,
                shortSynopsis = brandUIState.synopsis,
                metadataInfo = brandUIState.metadataInfo,
                isSubscribed = brandUIState.isSubscribed,
                isCompact = false,
                onSubscribeBtnClicked = subscribeClicked,
                onShareButtonClicked = shareClicked,
                onShowDetailsButtonClicked = { showDetailsClicked() },
                modifier = Modifier
                    .background(SoundsTheme.colors.background.primary)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 16.dp)
            )
        }
        // The 16dp spacer is the first lazy item, matching the gap the compact layout puts below
        // its header.
        LazyColumn(modifier = Modifier.weight(0.6f)) {
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
            episodeList(
                false,
                brandUIState.episodes,
                brandUIState.sortMenuOptions,
                episodeClicked,
                playClicked,
                loadMore,
                onSortByOptionSelected,
                onSortByMenuOpened
            )
        }
    }
}

@Composable
fun BrandHeader(
    title: String,
    playButtonState: BrandPlayButtonUIState?,
    onPlayAllButtonClicked: () -> Unit,
    imageUrl: ImageUrlTemplate?,
    shortSynopsis: String?,
    metadataInfo: UIMetadataInfo,
    isSubscribed: Boolean,
    isCompact: Boolean,
    onSubscribeBtnClicked: () -> Unit,
    onShareButtonClicked: () -> Unit,
    onShowDetailsButtonClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Size of the laid out image in dp, rounded up.
    val imageWidth = remember { mutableStateOf(0) }
    val imageHeight = remember { mutableStateOf(0) }
    // The density converts the pixel size reported by onSizeChanged into dp.
    val density = LocalDensity.current

    Column(modifier = modifier) {
        // fillMaxWidth with a 16:9 aspectRatio makes the height follow the width. A 412dp-wide
        // image is drawn about 231.75dp high. onSizeChanged sits first in the chain, so it reports
        // the size those later modifiers settle on.
        imageChefAsyncImage(
            imageUrl,
            1088,
            612,
            modifier = Modifier
                .onSizeChanged { size ->
                    imageWidth.value = (size.width / density.density).toInt() + 1
                    // Example: 1080px at density 2.625 gives 411.43, toInt gives 411, and adding
                    // one stores 412.
                    imageHeight.value = (size.height / density.density).toInt() + 1
                }
                .fillMaxWidth()
                .aspectRatio(16f / 9f),
            contentDescription = null
        )
        // heading() marks the title as a heading, so screen-reader users can jump to it.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 15.dp, end = 16.dp)
                .semantics { heading() },
            color = SoundsTheme.colors.text.primary,
            textAlign = TextAlign.Center,
            style = SoundsTheme.typography.h5
        )
        // The metadata tags sit between the title and the synopsis and use the same 16dp side
        // padding.
        MetadataTags(
            episodeCount = metadataInfo.episodeCount,
            minsAverage = metadataInfo.minsAverage,
            brand = metadataInfo.brand,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp)
        )
        // The synopsis Text appears only when shortSynopsis is non-null. The same null check is
        // passed as a Boolean to BrandOptions below.
        if (shortSynopsis != null) {
            Text(
                text = shortSynopsis,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                color = SoundsTheme.colors.text.tertiary,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
                style = SoundsTheme.typography.h6b
            )
        }
        // The fourth argument is true only when a short synopsis exists, tying that option's state
        // to the synopsis shown above.
        BrandOptions(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 26.dp, vertical = 26.dp),
            isSubscribed,
            onSubscribeBtnClicked,
            onShareButtonClicked,
            shortSynopsis != null,
            onShowDetailsButtonClicked
        )
        // The button is drawn here only in the regular layout and only when play-button state
        // exists. The compact layout draws it outside the header.
        if (!isCompact && playButtonState != null) {
            PlayAllButton(
                playButtonState.state,
                title,
                playButtonState.episodeToBePlayedName,
                playButtonState.isEpisodeLoading,
                playButtonState.showPlayIcon,
                onPlayAllButtonClicked
            )
        }
    }
}

@Composable
private fun LoadingView() {
    // Filling all the available space lets the center alignment place the spinner in the middle of
    // the screen.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(64.dp),
            color = SoundsTheme.colors.tertiaryElement
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MetadataTags(episodeCount: Int, minsAverage: Long?, brand: String?, modifier: Modifier = Modifier) {
    // mergeDescendants joins all the tag Texts into one accessibility node, so a screen reader
    // reads them as a single phrase.
    FlowRow(
        modifier = modifier.semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Center
    ) {
        // episodeCount is passed twice: once to choose the plural form and once as the format
        // argument. With 24, the plural form is chosen and 24 is inserted.
        Text(
            text = pluralStringResource(R.plurals.brand_episode_count, episodeCount, episodeCount),
            color = SoundsTheme.colors.text.tertiary,
            style = SoundsTheme.typography.h7
        )
        // The average is shown only when minsAverage is non-null. Its spoken description comes
        // from a separate string resource, and the leading space separates it from the count.
        minsAverage?.let {
            val averageContentDescription =
                stringResource(R.string.brand_average_duration_content_description, minsAverage)
            Text(
                text = " " + stringResource(R.string.brand_average_duration, minsAverage),
                modifier = Modifier.semantics { contentDescription = averageContentDescription },
                color = SoundsTheme.colors.text.tertiary,
                style = SoundsTheme.typography.h7c
            )
        }
        // The bullet separator is always drawn, even when brand is null and nothing follows it.
        Text(
            text = " • ",
            modifier = Modifier.padding(start = 8.dp, end = 8.dp),
            color = SoundsTheme.colors.text.secondary,
            style = SoundsTheme.typography.h7
        )
        brand?.let {
            Text(
                text = brand,
                color = SoundsTheme.colors.text.tertiary,
                style = SoundsTheme.typography.h7
            )
        }
    }
}

@Composable
fun PlayAllButton(
    state: EpisodeAction,
    brandName: String,
    episodeName: String,
    isLoading: Boolean,
    showPlayIcon: Boolean,
    onClick: () -> Unit
) {
    // The play icon is chosen when showPlayIcon is true, and pause otherwise.
    val icon = if (showPlayIcon) {
        // Both painters come from drawable resources. Only the chosen one reaches the Icon, which
        // is drawn only when not loading.
        painterResource(R.drawable.ic_play)
    } else {
        painterResource(R.drawable.ic_pause)
    }
    val buttonLabel = getPlayAllButtonLabel(
        state = state,
        brandName = brandName,
        episodeName = episodeName
    )
    // Clicks are ignored while the progress indicator is shown.
    val clickAction: () -> Unit = if (isLoading) {
        {}
    } else {
        // While loading, the Button stays enabled but gets an empty lambda, so taps do nothing.
        onClick
    }

    // clearAndSetSemantics discards the semantics of the icon, text and spinner. Screen readers
    // hear only buttonLabel.accessibility, even while loading.
    Button(
        onClick = clickAction,
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clearAndSetSemantics { contentDescription = buttonLabel.accessibility },
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = SoundsTheme.colors.primaryAccent,
            contentColor = SoundsTheme.colors.primary
        )
    ) {
        // The row is centered in both directions, so the spinner or the icon and text stay in the
        // middle of the 48dp button.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // While isLoading is true, the spinner replaces both the icon and the label text.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .height(24.dp)
                        .width(24.dp),
                    color = SoundsTheme.colors.primary
                )
            } else {
                Icon(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp)
                )

                Text(
                    text = buttonLabel.text,
                    style = SoundsTheme.typography.h6b
                )
            }
        }
    }
}

@Composable
private fun getPlayAllButtonLabel(
    state: EpisodeAction,
    brandName: String,
    episodeName: String
): Label {
    // The when is used as an expression and has no else, so every EpisodeAction case must map to a
    // Label. LATEST and NEXT put brandName into the spoken text, and CONTINUE puts in episodeName.
    // The other cases take no argument.
    return when (state) {
        EpisodeAction.LOADING -> Label(
            text = stringResource(R.string.play_all_loading),
            accessibility = stringResource(R.string.play_all_loading_content_description)
        )

        EpisodeAction.FIRST -> Label(
            text = stringResource(R.string.play_all_first),
            accessibility = stringResource(R.string.play_all_first_content_description)
        )

        EpisodeAction.LATEST -> Label(
            text = stringResource(R.string.play_all_latest),
            accessibility = stringResource(R.string.play_all_latest_content_description, brandName)
        )

        EpisodeAction.CONTINUE -> Label(
            text = stringResource(R.string.play_all_continue),
            accessibility = stringResource(R.string.play_all_continue_content_description, episodeName)
        )

        EpisodeAction.NEXT -> Label(
            text = stringResource(R.string.play_all_next),
            accessibility = stringResource(R.string.play_all_next_content_description, brandName)
        )

        EpisodeAction.PAUSE -> Label(
            text = stringResource(R.string.play_all_pause),
            accessibility = stringResource(R.string.play_all_pause_content_description)
        )
    }
}

/**
 * Passed to MetadataTags, this shows 24 episodes, a 60-minute average and the brand "Channel 1".
 */
fun sampleBrand() = UIMetadataInfo(
    brand = "Channel 1",
    episodeCount = 24,
    minsAverage = 60L
)

/**
 * The three episodes vary the display fields. The first is not loaded and has a subtitle and
 * description. The second is loaded and playing, with no subtitle. The third is loaded and paused,
 * with no description and progress state built from 0.25F, false and 24.
 */
fun sampleEpisodes(): List<UIEpisode> {
    return listOf(
        UIEpisode(
            id = EpisodeIdentifier("pid_a", "vpid_a"),
            title = "Episode A",
            subtitle = "Sub title, longer ya know",
            description = "Description, longer ya know",
            isLoaded = false,
            isPlaying = false,
            releaseDate = "24 mins",
            progressInfo = null,
            duration = "20/20/20",
            imageUrl = null
        ),
        UIEpisode(
            id = EpisodeIdentifier("pid_b", "vpid_b"),
            title = "Episode B",
            subtitle = null,
            description = "Description for Episode B",
            isLoaded = true,
            isPlaying = true,
            releaseDate = "24 mins",
            progressInfo = null,
            duration = "20/20/20",
            imageUrl = null
        ),
        UIEpisode(
            id = EpisodeIdentifier("pid_b", "vpid_b"),
            title = "Episode B",
            subtitle = "Sub title, longer ya know",
            description = null,
            isLoaded = true,
            isPlaying = false,
            releaseDate = "24 mins",
            progressInfo = PlaybackProgressBarUIState(0.25F, false, 24),
            duration = "20/20/20",
            imageUrl = null
        )
    )
}
