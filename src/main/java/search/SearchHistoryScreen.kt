/*
 * Draws the search history screen from the view model's state flow, using Crossfade to animate
 * between layouts whenever the collected state changes. An Empty state shows an upsell with an
 * icon and explanatory text. A Results state shows a "recent searches" header with a clear button
 * above a lazy list of past terms. Taps, impressions and the clear action are passed as lambdas
 * into SearchTerms and forwarded straight to SearchViewModel, so the composables here hold no
 * state of their own.
 */
package search

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.impression.onImpression
import app.ui.colors.SoundsTheme

@Composable
fun SearchHistoryScreen(viewModel: SearchViewModel) {
    SoundsTheme {
        // collectAsState re-reads the flow on each recomposition, and Crossfade uses the collected
        // value as its key, so a switch from Empty to Results fades between the two layouts.
        Crossfade(
            targetState = viewModel.state.collectAsState().value,
            label = "",
        ) { targetState ->
            when (targetState) {
                // Any state other than Empty or Results falls through to the else branch, which
                // draws nothing.
                SearchState.Empty -> renderEmptyUpsell()

                is SearchState.Results -> SearchTerms(
                    list = targetState.searchTerms,
                    onTermSelected = {
                        viewModel.onTermSelected(it)
                    },
                    onTermShown = {
                        viewModel.onTermShown(it)
                    },
                    onClearHistory = {
                        viewModel.clearHistory()
                    },
                )

                else -> {}
            }
        }
    }
}

/**
 * Stateless list of history terms; every user action leaves through one of the three callbacks,
 * each receiving the term string where one applies.
 */
@Composable
private fun SearchTerms(
    list: List<SearchTermItem>,
    onTermSelected: (String) -> Unit,
    onTermShown: (String) -> Unit,
    onClearHistory: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the heading take the remaining width, which pushes the clear button
            // to the end of the row.
            Text(
                text = stringResource(R.string.recent_searches),
                modifier = Modifier
                    .weight(1f)
                    .semantics { heading() },
                color = SoundsTheme.colors.text.primary,
                style = SoundsTheme.typography.sectionTitle,
            )
            // The 48dp minimum height keeps the text-only button a usable touch target, and the
            // Button role plus click label give screen readers an action name.
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 48.dp)
                    .clickable(
                        onClickLabel = stringResource(R.string.clear_recent_searches_label),
                        onClick = { onClearHistory() },
                    )
                    .semantics { role = Role.Button }
                    .testTag("clear search history"),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.clear_recent_searches),
                    color = SoundsTheme.colors.primaryAccent,
                    style = SoundsTheme.typography.h6b,
                )
            }
        }
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // itemsIndexed supplies the zero-based index needed for the position announcement
            // below.
            itemsIndexed(list) { index, item ->
                val description = stringResource(R.string.item_of_count, index + 1, list.size)
                // mergeDescendants folds the icon and text into one accessibility node, so each
                // row is read once and activated with the "search" click label.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                        .clickable(
                            onClickLabel = stringResource(R.string.search),
                            onClick = { onTermSelected(item.term) },
                        )
                        .onImpression { onTermShown(item.term) }
                        .semantics(mergeDescendants = true) {},
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The null content description keeps the decorative icon out of the spoken
                    // output.
                    Icon(
                        painterResource(R.drawable.ic_search_history),
                        null,
                        Modifier
                            .padding(vertical = 1.dp)
                            .size(16.dp),
                        tint = SoundsTheme.colors.text.secondary,
                    )
                    Text(
                        text = item.term,
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .semantics { contentDescription = "${item.term}, $description" },
                        color = SoundsTheme.colors.text.primary,
                        style = SoundsTheme.typography.h6,
                    )
                }
            }
        }
    }
}

/**
 * Centred placeholder shown only for SearchState.Empty; it has no callbacks and nothing in it is
 * clickable.
 */
@Composable
private fun renderEmptyUpsell() {
    Column(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        renderHistoryIcon()
        Text(
            text = stringResource(R.string.no_search_history),
            modifier = Modifier
                .padding(bottom = 8.dp)
                .semantics { heading() },
            color = SoundsTheme.colors.text.primary,
            style = SoundsTheme.typography.h6b,
        )
        Text(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            text = stringResource(R.string.no_search_history_desc),
            color = SoundsTheme.colors.text.primary,
            textAlign = TextAlign.Center,
            style = SoundsTheme.typography.body1,
        )
    }
}

@Composable
private fun renderHistoryIcon() {
    // Modifier order matters: padding first leaves 12dp outside the circle, then the background
    // fills the 48dp square that size sets, so the circle is 48dp across.
    Box(
        modifier = Modifier
            .padding(12.dp)
            .background(SoundsTheme.colors.background.primary, CircleShape)
            .size(48.dp),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painterResource(R.drawable.ic_search_history),
            null,
            tint = SoundsTheme.colors.text.primary,
        )
    }
}
