/*
 * Holds the search field's text with selection, its focus, and the showUp flag.
 */
package app.ui

import androidx.compose.ui.text.input.TextFieldValue

data class SearchBarUiState(val query: TextFieldValue, val isFocused: Boolean, val showUp: Boolean)
