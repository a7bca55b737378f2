/*
 * Renders a double-stacked container module in Compose. A remembered DoubleStackedViewModel turns
 * the container's items into cell data, and the composable draws a title and a horizontal rail
 * once the state is Loaded with at least one item. Each cell click goes to the view model, which
 * builds a ShowContainerPage message for the message handler; impressions go to the view model's
 * stats reporter. The root Android view gets the rail title as its content description and an
 * accessibility delegate from the container details.
 */
package app.ui.doublestacked

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import app.container4.DetailedContainer
import app.message.core.MessageHandler
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.ui.collections.ContainerStatsReporter
import app.ui.colors.SoundsTheme
import app.ui.impactrail.ImpactLargeCellUIModel
import app.ui.impactrail.ImpactLargeHorizontalRail
import app.ui.impactrail.ListLayout
import app.ui.molecules.ModuleTitle
import com.quarator.sounds.R

@Composable
fun DoubleStackedModule(
    viewRoot: View,
    moduleViewModel: DetailedContainer,
    messageHandler: MessageHandler,
    railHeight: ListLayout?,
    onSkipAccessibilityAction: (View) -> Unit
) {
    // Keyed on the container and the rail height, so a change to either creates a new view model
    // and resets its record of which impressions were already reported.
    val viewModel = remember(moduleViewModel, railHeight) {
        DoubleStackedViewModel(ContainerStatsReporter(moduleViewModel, moduleViewModel), moduleViewModel, railHeight)
    }
    // A new lambda on every recomposition replaces the listener stored in the view model, so
    // clicks always reach the current messageHandler.
    val clickListener: ((ShowContainerPage) -> Unit)? = { msg: ShowContainerPage -> messageHandler.handleMessage(msg) }
    viewModel.setClickListener(clickListener)
    val uiState by viewModel.state.collectAsState()
    // When the resource is false, this flag is true and ModuleTitle is drawn; otherwise a plain
    // Text with cleared semantics shows the title.
    val hideModuleTitle = !booleanResource(id = R.bool.live_guide_module_title_highlighted)

    SoundsTheme {
        // Loading, a null item list or an empty one renders nothing and leaves the root view's
        // accessibility untouched.
        if (uiState is RailState.Loaded) {
            val items = (uiState as? RailState.Loaded)?.cellItems
            if (items != null && items.isNotEmpty()) {
                // Runs directly in composition, so it reassigns the root view's description and
                // delegate on every recomposition.
                bindAccessibility(viewRoot = viewRoot, uiState = uiState as RailState.Loaded, moduleViewModel, onSkipAccessibilityAction)
                Column {
                    if (hideModuleTitle) {
                        ModuleTitle(
                            title = (uiState as RailState.Loaded).railTitle,
                        )
                    } else {
                        Text(
                            // The root view already announces the title, so this text carries no semantics of its own
                            modifier = Modifier
                                .padding(16.dp)
                                .clearAndSetSemantics { },
                            text = (uiState as RailState.Loaded).railTitle,
                            color = SoundsTheme.colors.text.primary,
                            style = SoundsTheme.typography.sectionTitle
                        )
                    }

                    ImpactLargeHorizontalRail(
                        168,
                        listItems = buildCellItems(
                            items,
                            viewModel
                        ),
                        railHeight = (uiState as RailState.Loaded).railHeight
                    )
                }
            }
        }
    }
}

/**
 * Each cell's click and impression callbacks capture that cell's container id and route it back to
 * the view model.
 */
private fun buildCellItems(
    cellItems: List<ImpactLargeCellData>,
    viewModel: DoubleStackedViewModel
): List<ImpactLargeCellUIModel> = cellItems.map {
    ImpactLargeCellUIModel(
        primaryTitle = it.primaryTitle,
        shortSynopses = it.shortSynopses,
        imageUrlString = it.imageUrlString,
        onCellClick = { viewModel.onContainerClicked(it.id) },
        onImpression = { viewModel.onContainerShown(it.id) }
    )
}

private fun bindAccessibility(
    viewRoot: View,
    uiState: RailState.Loaded,
    doubleStackedViewModel: DetailedContainer,
    onSkipAccessibilityAction: (View) -> Unit
) {
    viewRoot.contentDescription = uiState.railTitle
    viewRoot.accessibilityDelegate =
        doubleStackedViewModel.details.createAccessibilityDelegate(onSkipAccessibilityAction, viewRoot.resources, false)
}
