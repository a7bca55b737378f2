/*
 * Renders a single-line search field whose query and focus state are owned by the caller: edits go
 * out through onQueryChange, focus changes through onFocusChange, and the focused flag passed back
 * in can pull focus into the field. The leading slot shows either a plain search glyph or an
 * up-arrow button that drops focus and calls onClear. The trailing clear button calls onClear and
 * then puts focus back into the field. The keyboard's Search action submits only a non-empty query
 * and then clears focus.
 */
package app.ui.impactrail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

/**
 * A 34dp circular touch target around a 16dp glyph; the clip comes before clickable, so the ripple
 * is also circular.
 */
@Composable
private fun ClearIcon(
    onClick: () -> Unit,
    focusRequester: FocusRequester,
) {
    Box(
        modifier =
            Modifier
                .size(34.dp)
                .clip(CircleShape)
                .clickable {
                    onClick()
                    // Runs after onClick so the field regains focus once the query is cleared and
                    // the user can type again right away.
                    focusRequester.requestFocus()
                }.testTag("clear_button_visible"),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.clear),
            contentDescription = stringResource(R.string.clear),
            modifier = Modifier.size(16.dp),
        )
    }
}

/**
 * This icon only decorates the field, so its null contentDescription keeps it out of accessibility
 * announcements.
 */
@Composable
private fun SearchIcon() {
    Icon(
        painter = painterResource(R.drawable.search),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
}

/**
 * Holds no query or focus state of its own. The caller must feed the results of onQueryChange and
 * onFocusChange back in as query and focused for the field to update.
 */
@Composable
fun SoundsSearchBar(
    query: TextFieldValue,
    placeholder: String,
    focused: Boolean,
    showUpArrow: Boolean,
    onFocusChange: (Boolean) -> Unit,
    onSubmit: () -> Unit,
    onQueryChange: (TextFieldValue) -> Unit,
    onClear: () -> Unit,
) {
    // remember keeps the same requester across recompositions, so it stays attached to the
    // focusRequester modifier below.
    val focusRequester = remember { androidx.compose.ui.focus.FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Runs again only when focused changes, and it only ever requests focus. A change to false
    // does not take focus away; that happens only through the focus manager calls below.
    LaunchedEffect(focused) {
        if (focused) {
            focusRequester.requestFocus()
        }
    }
    Box(
        modifier = Modifier.background(SoundsTheme.colors.background.primary).padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Tints the selection handles and highlight with the accent colour at 40% alpha for this
        // field only.
        CompositionLocalProvider(
            LocalTextSelectionColors provides
                androidx.compose.foundation.text.selection.TextSelectionColors(
                    handleColor = SoundsTheme.colors.primaryAccent,
                    backgroundColor = SoundsTheme.colors.primaryAccent.copy(alpha = 0.4f),
                ),
        ) {
            // Each focus change is reported through onFocusChange. If the caller passes that value
            // back as focused, a switch to true reruns the effect above and requests focus on a
            // field that already has it.
            TextField(
                value = query,
                onValueChange = onQueryChange,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { state -> onFocusChange(state.isFocused) }
                        .testTag("search_text_field"),
                textStyle = SoundsTheme.typography.body1,
                placeholder = {
                    Text(
                        text = placeholder,
                        style = SoundsTheme.typography.body1,
                    )
                },
                leadingIcon = {
                    if (showUpArrow) {
                        // The up arrow receives onClear, so tapping it both leaves the field and
                        // clears the query.
                        UpArrowIcon(onClear, focusManager)
                    } else {
                        SearchIcon()
                    }
                },
                trailingIcon = {
                    if (query.text.length > 0) {
                        // Shown only while the text is non-empty. For example, "a" shows the
                        // button and "" hides it.
                        ClearIcon(onClear, focusRequester)
                    }
                },
                keyboardOptions =
                    KeyboardOptions(
                        imeAction = ImeAction.Search,
                    ),
                keyboardActions =
                    KeyboardActions(
                        // An empty query is not submitted.
                        onSearch = {
                            if (query.text.length > 0) {
                                onSubmit()
                                // Dropping focus also reports onFocusChange(false) through the
                                // field's onFocusChanged modifier.
                                focusManager.clearFocus()
                            }
                        },
                    ),
                singleLine = true,
                shape = RoundedCornerShape(0),
                colors =
                    TextFieldDefaults.textFieldColors(
                        textColor = SoundsTheme.colors.text.primary,
                        backgroundColor = SoundsTheme.colors.background.primary,
                        cursorColor = SoundsTheme.colors.primaryAccent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        leadingIconColor = SoundsTheme.colors.primaryElement,
                        trailingIconColor = SoundsTheme.colors.text.secondary,
                        placeholderColor = SoundsTheme.colors.text.secondary,
                    ),
            )
        }
    }
}

/**
 * A circular 34dp button that leaves search. It is marked with the Button role because the
 * clickable here sets no role of its own.
 */
@Composable
private fun UpArrowIcon(
    onClick: () -> Unit,
    focusManager: FocusManager,
) {
    Box(
        modifier =
            Modifier
                .size(34.dp)
                .clip(CircleShape)
                .clickable {
                    // Clears focus before onClick runs. ClearIcon uses the opposite order,
                    // requesting focus after its callback, because it keeps the user in the field.
                    focusManager.clearFocus()
                    onClick()
                }.semantics { role = Role.Button },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.up_arrow),
            contentDescription = stringResource(R.string.upArrow),
            modifier = Modifier.size(16.dp),
        )
    }
}
