package app.searchbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.ui.SearchViewModel
import app.ui.colors.SoundsTheme
import app.ui.impactrail.soundsSearchBar
import androidx.compose.ui.res.stringResource

@Composable
fun SearchBarView(
    searchBarViewModel: SearchViewModel
) {
    // Recomposes whenever the view model's state emits a new value.
    val state by searchBarViewModel.state.collectAsState()

    SoundsTheme {
        // Every callback forwards to the view model; this composable holds no state of its own.
        soundsSearchBar(
            query = state.query,
            placeholder = stringResource(R.string.search),
            isFocused = state.isFocused,
            isShowUp = state.isShowUp,
            onFocusChanged = { searchBarViewModel.setFocused(it) },
            onClearQuery = {
                searchBarViewModel.clearQuery()
            },
            onQueryChanged = { query ->
                searchBarViewModel.setQuery(query)
            },
            onSubmitQuery = {
                searchBarViewModel.submitQuery()
            }
        )
    }
}
