package app.torlaro.views

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.foryou.ForYouColorScheme
import app.foryou.createDarkColorSchemeDefaults
import app.foryou.createLightColorSchemeDefaults
import app.foryou.modalBottomSheetForYouScreen
import app.torlaro.button.TorlaRoCtaButton

/**
 * Shows the call-to-action button and the bottom sheet it opens. The view model holds the open
 * flag, so it outlives recomposition.
 */
@Composable
fun TorlaRoCtaModule() {
    val padding = 16.dp
    val viewModel = viewModel<TorlaRoCtaViewModel>()
    TorlaRoCtaButton(
        modifier = Modifier.padding(start = padding, top = 32.dp, end = padding),
        homeTab = false,
        onClick = { viewModel.dialogVisibleState.value = true },
    )
    // ctaVisible is a plain field, not Compose state, so this write never triggers recomposition.
    // It is set before the sheet reads it, so the sheet gets the flag for its current visibility.
    viewModel.ctaVisible = !viewModel.dialogVisibleState.value
    modalBottomSheetForYouScreen(
        isVisible = viewModel.dialogVisibleState,
        showCTA = viewModel.ctaVisible,
        isSiiApp = false,
        colorScheme = forYouColorScheme()
    )
}

@Composable
private fun forYouColorScheme(): ForYouColorScheme = if (isSystemInDarkTheme()) {
    createDarkColorSchemeDefaults()
} else {
    createLightColorSchemeDefaults()
}
