/*
 * Builds the For You page and its light and dark colour defaults. The bottom sheet wrapper shows
 * the page only while a shared MutableState is true. The page itself takes a ForYouViewModel from
 * the Koin global context, collects its state, and renders a spinner, an error with a sign-in or
 * retry action, or a lazy list of sections. Card taps and impressions are logged through the view
 * model, and a tapped card's link is then opened.
 */
package app.foryou

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.cards.HeaderComponentData
import app.cards.RailSection
import app.cards.SurveyCardSection
import app.errorui.HeaderComponent
import app.errorui.RailComponent
import app.errorui.SurveyCardComponent
import app.theme.PamColors
import app.theme.PamTheme
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import result.LegacyResult

/**
 * A fixed light palette; isDarkTheme records which of the two schemes this is.
 */
fun createLightColorSchemeDefaults(): ForYouColorScheme =
    ForYouColorScheme(
        screenBackground = PamColors.whiteSmoke,
        primaryTypography = PamColors.black,
        secondaryTypography = PamColors.grey400,
        cardBackground = PamColors.white,
        closeButtonBackground = PamColors.grey100,
        closeButtonForeground = PamColors.grey700,
        progressBackground = PamColors.grey100,
        isDarkTheme = false
    )

/**
 * The dark counterpart, with the same fields; only the colours and isDarkTheme differ.
 */
fun createDarkColorSchemeDefaults(): ForYouColorScheme =
    ForYouColorScheme(
        screenBackground = PamColors.nearBlack,
        primaryTypography = PamColors.paleWhite,
        secondaryTypography = PamColors.grey200,
        cardBackground = PamColors.darkGrey,
        closeButtonBackground = PamColors.grey600,
        closeButtonForeground = PamColors.paleWhite,
        progressBackground = PamColors.grey500,
        isDarkTheme = true
    )

/**
 * The For You page in a modal bottom sheet, shown while [isVisible] is true; dismissing the sheet
 * or its close button sets it back to false. [showCTA] and [isSiiApp] change nothing on this page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun modalBottomSheetForYouScreen(
    isVisible: MutableState<Boolean>,
    showCTA: Boolean,
    isSiiApp: Boolean,
    colorScheme: ForYouColorScheme
) {
    // Returning before any remember call drops the sheet state while the sheet is hidden, so each
    // new show starts from a fresh, fully expanded sheet.
    if (!isVisible.value) return
    // skipPartiallyExpanded makes the sheet open fully instead of stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    ModalBottomSheet(
        onDismissRequest = { isVisible.value = false },
        sheetState = sheetState,
        containerColor = colorScheme.screenBackground,
        contentColor = colorScheme.primaryTypography
    ) {
        // The close button animates the sheet away first and clears isVisible only when that
        // coroutine completes, so the hide animation is not cut short; a swipe down or a tap
        // outside goes through onDismissRequest instead.
        forYouScreen(
            colorScheme = colorScheme,
            onClose = {
                scope.launch { sheetState.hide() }.invokeOnCompletion { isVisible.value = false }
            }
        )
    }
}

/**
 * Loads the sections on first show and tracks the page while it is on screen. Survey and card links open
 * in whatever app handles them.
 */
@Composable
fun forYouScreen(colorScheme: ForYouColorScheme, onClose: () -> Unit) {
    // The factory runs only when no ForYouViewModel is stored for this owner yet, so the same
    // instance survives recomposition and is fetched from Koin once.
    val viewModel = viewModel { GlobalContext.get().get<ForYouViewModel>() }
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // FLAG_ACTIVITY_NEW_TASK lets the link start from a context that may not be an activity;
    // runCatching swallows the failure when no app handles the link, so the tap then does nothing.
    val openUrl: (String) -> Unit = { url ->
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }
    // Waits for the application to bootstrap and then starts sign-in; only a LegacySuccess result
    // forces a refresh, so a sign-in that does not succeed leaves the error showing.
    val signIn: () -> Unit = {
        (context.applicationContext as SoundsApplication).whenBootstrapped { app ->
            app.serviceLocator.activityTracker.signIn { if (it is LegacyResult.LegacySuccess) viewModel.refresh(forceRefresh = true) }
        }
    }
    // Keyed on the view model, so this runs once per instance; the Init check keeps a screen that
    // returns from fetching again a feed that has already loaded or failed.
    LaunchedEffect(viewModel) {
        if (state == ForYouState.Init) viewModel.refresh()
    }
    // Pairs onScreenStart with onScreenStop when the page leaves composition, for example when the
    // sheet wrapper stops showing it.
    DisposableEffect(viewModel) {
        viewModel.onScreenStart()
        onDispose { viewModel.onScreenStop() }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        IconButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.End).padding(end = 16.dp),
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = colorScheme.closeButtonBackground,
                contentColor = colorScheme.closeButtonForeground
            )
        ) {
            Icon(imageVector = Icons.Default.Close, contentDescription = stringResource(R.string.close))
        }
        // Capturing the state in a val lets the smart casts to Error and Loaded hold inside each
        // branch.
        when (val current = state) {
            ForYouState.Init, ForYouState.Loading -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = colorScheme.primaryTypography,
                    trackColor = colorScheme.progressBackground
                )
            }

            is ForYouState.Error -> Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The view model reports a feed refused for want of a signed-in user as NoNetwork:
                // the page then asks the listener to sign in, and loads the feed once they have.
                val signedOut = current.reason == ErrorReason.NoNetwork
                Text(
                    text = stringResource(if (signedOut) R.string.for_you_sign_in_prompt else R.string.something_went_wrong),
                    color = colorScheme.primaryTypography,
                    style = PamTheme.typography.headingH6
                )
                // One button serves both cases: it starts sign-in when signed out, and otherwise
                // retries with forceRefresh set to true.
                TextButton(onClick = { if (signedOut) signIn() else viewModel.refresh(forceRefresh = true) }) {
                    Text(
                        text = stringResource(if (signedOut) R.string.sign_in else R.string.error_view_retry),
                        color = colorScheme.secondaryTypography
                    )
                }
            }

            is ForYouState.Loaded -> {
                val sections = current.forYouResponse.sections
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // The key joins the index and the id, so index 2 with id "abc" gives "2abc"
                    // and repeated ids still get distinct keys; only the first section's header
                    // gets the extra 16.dp top padding.
                    itemsIndexed(sections, key = { index, section -> "$index${section.id}" }) { index, section ->
                        // Sections with no renderer here render nothing.
                        when (section) {
                            is HeaderComponentData -> section.HeaderComponent(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = if (index == 0) 16.dp else 0.dp)
                                    .padding(horizontal = 16.dp, vertical = 8.dp)
                            )

                            is RailSection -> RailComponent(
                                railSection = section,
                                horizontalPadding = 16.dp,
                                modifier = Modifier.padding(bottom = 8.dp),
                                onCardTapped = { card, url ->
                                    viewModel.logClick(card.statsData)
                                    openUrl(url)
                                },
                                onCardImpressed = { card -> viewModel.logImpression(card.statsData) }
                            )

                            is SurveyCardSection -> SurveyCardComponent(
                                surveyCardComponentData = section.surveyCardComponentData,
                                modifier = Modifier.padding(bottom = 8.dp),
                                ctaClicked = openUrl
                            )
                        }
                    }
                }
            }
        }
    }
}
