/*
 * Draws a titled horizontal row of image cells for a module view model as a Compose function. A
 * CellHolderAdapter is built once for each view model, context and configuration, and it exposes a
 * state that the composable collects. Nothing is drawn unless that state is Loaded with at least
 * one cell. Cell taps and secondary actions go back to the adapter by id, and the adapter's
 * messages go to the supplied MessageHandler. Column sizing comes from resource values gathered
 * into a GridColumnWidth.
 */
package app.ui.collections

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common2.screenWidth
import app.container4.Downloadable
import app.message.core.MessageHandler
import app.textlayout.ScreenOrientation
import app.ui.colors.SoundsTheme
import app.ui.molecules.ImpactSmallAltCell
import app.ui.molecules.ModuleTitle
import app.ui.util.GridColumnWidth
import com.quarator.sounds.R

@Composable
fun ImpactSmallAltModule(
    viewRoot: View,
    moduleViewModel: Downloadable,
    messageHandler: MessageHandler,
    onSkipAccessibilityAction: (View) -> Unit
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Because the key includes the configuration, a rotation or size change rebuilds the adapter
    // and recomputes the layout. The same view model serves as both the click tracker and the item
    // repository.
    val transformer = remember(moduleViewModel, context, configuration) {
        val statsReporter = ContainerStatsReporter(moduleViewModel, moduleViewModel)
        val layoutConfig = createLayoutConfig(context)
        CellHolderAdapter(statsReporter, moduleViewModel, layoutConfig)
    }
    // This runs on every recomposition, so the listener is replaced each time with one that uses
    // the current messageHandler.
    transformer.setOnMessage { messageHandler.handleMessage(it) }

    // Reading .value here means each new state the adapter emits recomposes this function.
    val uiState = transformer.observable.collectAsState().value

    SoundsTheme {
        when (val state = uiState) {
            is ContainerMappers.Loaded -> {
                // A null or empty cell list draws nothing, and the accessibility setup below is
                // skipped as well.
                if (!state.cells.isNullOrEmpty()) {
                    // This is a side effect inside composition, so it runs again on every
                    // recomposition while the state is Loaded.
                    applyAccessibility(viewRoot, state, moduleViewModel, onSkipAccessibilityAction)
                    Column {
                        ModuleTitle(title = state.title)
                        LazyRow(
                            modifier = Modifier.testTag("collections_listen_rail"),
                            contentPadding = PaddingValues(start = 16.dp, end = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Each cell becomes its own lazy item, and both click handlers pass
                            // only the cell id to the adapter.
                            for (cell in state.cells) {
                                item {
                                    ImpactSmallAltCell(
                                        title = cell.title,
                                        imageUrl = cell.imageUrlString,
                                        accessibilityLabel = stringResource(R.string.brand_logo),
                                        imageSize = pixelsToDp(state.cellWidth),
                                        imageRequestWidth = state.cellWidth,
                                        onClick = { transformer.onCellClicked(cell.id) },
                                        onSecondaryAction = { transformer.onCellSecondaryClicked(cell.id) }
                                    )
                                }
                            }
                        }
                    }
                }
            }
            is ContainerMappers.None -> {}
        }
    }
}

// Describes the module to accessibility services and lets them skip past it.
private fun applyAccessibility(
    viewRoot: View,
    uiState: ContainerMappers.Loaded,
    impactSmallAltViewModel: Downloadable,
    onSkipAccessibilityAction: (View) -> Unit
) {
    viewRoot.contentDescription = uiState.title
    viewRoot.accessibilityDelegate = impactSmallAltViewModel.details.createAccessibilityDelegate(
        onSkipAccessibilityAction,
        viewRoot.resources,
        false
    )
}

/**
 * Reads the orientation, screen width, large_screen flag and the portrait and landscape column
 * counts. The carousel cell width dimension is passed in the moduleMargin slot.
 */
private fun createLayoutConfig(context: Context): GridColumnWidth {
    val orientation = ScreenOrientation.fromValue(context.resources.configuration.orientation)
    val screenWidth = context.screenWidth
    val isTablet = context.resources.getBoolean(R.bool.large_screen)
    val defaultCellWidth = context.resources.getDimensionPixelSize(R.dimen.cell_width_carousel_alt)
    val portraitColumns = context.resources.getInteger(R.integer.number_of_columns_movie_grid)
    val landscapeColumns = context.resources.getInteger(R.integer.number_of_columns_movie_grid_landscape)
    return GridColumnWidth(
        orientation = orientation,
        screenWidth = screenWidth,
        isRegularSize = isTablet,
        moduleMargin = defaultCellWidth,
        numColumnsRegularLandscape = landscapeColumns,
        numColumnsRegularPortrait = portraitColumns
    )
}

/**
 * Uses the density of the current composition, so the result follows the device's screen density.
 */
@Composable
private fun pixelsToDp(pixels: Int): Dp = with(LocalDensity.current) { pixels.toDp() }
