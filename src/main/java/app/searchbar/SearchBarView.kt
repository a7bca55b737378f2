/*
 * Renders the themed search bar from the state of a SearchViewModel and forwards each user event
 * (focus, clear, typing, submit) back to that view model.
 */
package app.searchbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.ui.SearchViewModel
import app.ui.colors.SoundsTheme
import app.ui.impactrail.SoundsSearchBar
import androidx.compose.ui.res.stringResource

@Composable
fun SearchBarView(
    searchBarViewModel: SearchViewModel
) {
    // collectAsState recomposes this view whenever the state flow emits, so query, focus and arrow
    // visibility always reflect the view model.
    val state by searchBarViewModel.state.collectAsState()

    SoundsTheme {
        SoundsSearchBar(
            query = state.query,
            placeholder = stringResource(R.string.search),
            focused = state.isFocused,
            showUpArrow = state.showUp,
            onFocusChange = { searchBarViewModel.updateFocus(it) },
            onClear = {
                searchBarViewModel.clearQuery()
            },
            onQueryChange = { query ->
                searchBarViewModel.setQuery(query)
            },
            onSubmit = {
                searchBarViewModel.submitQuery()
            }
        )
    }
}
