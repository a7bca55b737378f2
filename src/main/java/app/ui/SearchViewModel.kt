/*
 * Keeps the search bar's state in a StateFlow and reports edits, focus changes and submissions to
 * optional listeners. Every state change goes through updateState, which recomputes showUp from
 * the history gate, the query text and focus. The Boolean results returned by the query and submit
 * listeners are ignored. clearListeners drops all three callbacks at once.
 */
package app.ui

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import app.searchhistory.SearchHistoryGate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SearchViewModel(private val searchHistoryFeatureEnabledService: SearchHistoryGate) : ViewModel() {
    private val mutableState = MutableStateFlow(SearchBarUiState(query = TextFieldValue(), isFocused = false, showUp = false))
    val state: StateFlow<SearchBarUiState> = mutableState

    private var onQueryChanged: ((String) -> Boolean)? = null
    private var onSubmit: ((String) -> Boolean)? = null
    private var onFocusChanged: ((Boolean) -> Unit)? = null

    /**
     * Turns the selection into a caret at the end of the text; for example, text "rain" gets
     * TextRange(4).
     */
    fun moveCursorToEnd() {
        val query = mutableState.value.query
        mutableState.value = updateState(mutableState.value, query.copy(selection = TextRange(query.text.length)), mutableState.value.isFocused)
    }

    fun updateFocus(hasFocus: Boolean) {
        mutableState.value = updateState(mutableState.value, mutableState.value.query, hasFocus)
        // The focus listener runs after the state is written, so it reports the value now held in
        // state.
        onFocusChanged?.invoke(mutableState.value.isFocused)
    }

    fun updateQueryText(query: String) {
        setQuery(TextFieldValue(query))
    }

    fun setQuery(query: TextFieldValue) {
        // The listener fires only when the text differs, and before the new state is written;
        // selection-only changes stay silent.
        if (mutableState.value.query.text != query.text) {
            onQueryChanged?.invoke(query.text)
        }
        mutableState.value = updateState(mutableState.value, query, mutableState.value.isFocused)
    }

    fun clearQuery() {
        // The old selection is kept on the emptied text. The listener fires even when the query
        // was already empty.
        mutableState.value = updateState(mutableState.value, mutableState.value.query.copy(text = ""), mutableState.value.isFocused)
        onQueryChanged?.invoke(mutableState.value.query.text)
    }

    fun submitQuery() {
        onSubmit?.invoke(mutableState.value.query.text)
    }

    fun setOnQueryChanged(listener: ((String) -> Boolean)?) {
        onQueryChanged = listener
    }

    fun setOnSubmit(listener: ((String) -> Boolean)?) {
        onSubmit = listener
    }

    fun setOnFocusChanged(listener: ((Boolean) -> Unit)?) {
        onFocusChanged = listener
    }

    fun clearListeners() {
        this.onQueryChanged = null
        this.onSubmit = null
        this.onFocusChanged = null
    }

    // The history panel is shown only when the feature is enabled and the bar has text or focus.
    private fun updateState(base: SearchBarUiState, query: TextFieldValue, isFocused: Boolean): SearchBarUiState {
        // Example: with the gate enabled, empty text and no focus give false; gaining focus or
        // typing one character turns it true.
        return base.copy(query = query, isFocused = isFocused, showUp = searchHistoryFeatureEnabledService.isEnabled() && (query.text.length > 0 || isFocused))
    }
}
