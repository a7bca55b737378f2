/*
 * Builds Compose buttons that stack a 38dp top component (an icon, a spinner, or a progress ring
 * with a cancel icon) above a centred text label, all laid out by the private
 * TextButtonWithTopComponent. Each public button remembers one MutableInteractionSource and passes
 * it to both its clickable modifier and the shared layout. Both then read the same focus state, so
 * the top component and the label switch to secondaryElement colours together while the button is
 * focused. Clicks show no ripple, and the semantics merge descendants, adding a content
 * description only when the caller passes one.
 */
package app.ui.molecules

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.R
import app.ui.colors.SoundsTheme

/**
 * The icon tint is secondaryElement while the button is focused, and iconColorWhenUnselected
 * otherwise.
 */
@Composable
fun ButtonWithIcon(
    @DrawableRes icon: Int,
    iconColorWhenUnselected: Color,
    text: String,
    onClick: () -> Unit,
    onClickLabel: String? = null, // Used by accessibility; describes what the action being performed on the button will do
    contentDescription: String? = null
) {
    // Remembered so the same source survives recomposition; the focus events it records are what
    // both this function and TextButtonWithTopComponent read.
    val interactionSource = remember { MutableInteractionSource() }
    // Holds whether the interaction source is currently focused, as State, so reading it in the
    // tint recomposes on change.
    val isLoading = interactionSource.collectIsFocusedAsState()
    // Just the empty Modifier, used as the start of each modifier chain.
    val thisModifier = Modifier
    // With indication = null, no ripple is drawn, so the focus colour change is the only visual
    // feedback; the button can never be disabled.
    val clickModifier = Modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClickLabel = onClickLabel,
            role = Role.Button,
            onClick = onClick
        )
    // mergeDescendants turns the whole column into one accessibility node; the icon passes a null
    // description, so only this description and the label text are exposed.
    val semanticsModifier = Modifier
        .semantics(mergeDescendants = true) {
            // When no description is given, nothing is set, and the merged node is described by
            // the Text label alone.
            if (contentDescription != null) {
                this.contentDescription = contentDescription
            }
        }
    // Passing the same interactionSource matters: without it, the default parameter would create a
    // separate source that never sees focus, and the label would never change colour.
    TextButtonWithTopComponent(
        text = text,
        modifier = thisModifier
            .then(clickModifier)
            .then(semanticsModifier),
        content = {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(6.dp),
                tint = if (isLoading.value) SoundsTheme.colors.secondaryElement else iconColorWhenUnselected
            )
        },
        interactionSource = interactionSource
    )
}

/**
 * Stateless toggle: the caller owns isSelected, and onClick receives the opposite value. For
 * example, with isSelected = true the icon is tinted primaryElement and a tap calls
 * onClick(false); with false it is tinted primaryAccent and a tap calls onClick(true).
 */
@Composable
fun ToggleButtonWithIcon(
    @DrawableRes icon: Int,
    text: String,
    isSelected: Boolean,
    onClick: (Boolean) -> Unit,
    onClickLabel: String? = null, // Used by accessibility; describes what the action being performed on the button will do
    contentDescription: String? = null
) {
    when (isSelected) {
        true -> ButtonWithIcon(
            icon,
            SoundsTheme.colors.primaryElement,
            text,
            { onClick(false) },
            onClickLabel,
            contentDescription
        )
        false -> ButtonWithIcon(
            icon,
            SoundsTheme.colors.primaryAccent,
            text,
            { onClick(true) },
            onClickLabel,
            contentDescription
        )
    }
}

/**
 * Shows an indeterminate spinner (no progress value) as the top component, under the given text.
 */
@Composable
fun ButtonWithLoadingSpinner(
    text: String,
    onClick: (() -> Unit),
    onClickLabel: String? = null, // Used by accessibility; describes what the action being performed on the button will do
    contentDescription: String? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Focus state from the shared source; it chooses the spinner colour below.
    val isLoading = interactionSource.collectIsFocusedAsState()
    val thisModifier = Modifier
    val clickModifier = Modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClickLabel = onClickLabel,
            role = Role.Button,
            onClick = onClick
        )
    val semanticsModifier = Modifier
        .semantics(mergeDescendants = true) {
            if (contentDescription != null) {
                this.contentDescription = contentDescription
            }
        }
    TextButtonWithTopComponent(
        text = text,
        modifier = thisModifier
            .then(clickModifier)
            .then(semanticsModifier),
        content = {
            CircularProgressIndicator(
                modifier = thisModifier.fillMaxSize(),
                color = when (isLoading.value) {
                    // While focused the spinner uses secondaryElement, otherwise primaryElement.
                    true -> SoundsTheme.colors.secondaryElement
                    false -> SoundsTheme.colors.primaryElement
                },
                strokeWidth = 2.dp
            )
        },
        interactionSource = interactionSource
    )
}

/**
 * The label is always the computed percentage, never caller text; the top component layers a full
 * track circle, the progress arc and a cancel icon.
 */
@Composable
fun ButtonWithCancellableProgress(
    progress: Float,
    onClick: (() -> Unit),
    onClickLabel: String? = null, // Used by accessibility; describes what the action being performed on the button will do
    contentDescription: String? = null,
    stateDescription: String? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isLoading = interactionSource.collectIsFocusedAsState()
    val thisModifier = Modifier
    // Out-of-range input is clamped, so 1.3 shows as "100%" and -0.2 as "0%".
    val boundedProgress = progress.coerceIn(0f..1f)
    // toInt truncates rather than rounds, so 0.456 becomes 45.6 and then 45, giving "45%".
    val progressNumber = (100 * boundedProgress).toInt()
    val percentAsText = "$progressNumber%"

    val clickModifier = Modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClickLabel = onClickLabel,
            role = Role.Button,
            onClick = onClick
        )

    val semanticsModifier = Modifier
        .semantics(mergeDescendants = true) {
            if (contentDescription != null) {
                this.contentDescription = contentDescription
            }
            // Lets the caller give a spoken state such as how far the task has got, in addition to
            // the visible percentage.
            if (stateDescription != null) {
                this.stateDescription = stateDescription
            }
            // Sets the Button role inside this semantics block as well as in the clickable
            // modifier.
            role = Role.Button
        }

    TextButtonWithTopComponent(
        text = percentAsText,
        modifier = thisModifier
            .then(clickModifier)
            .then(semanticsModifier),
        content = {
            // Full circle drawn as the track behind the progress arc
            CircularProgressIndicator(
                progress = 1f,
                modifier = thisModifier
                    .fillMaxSize()
                    .clearAndSetSemantics { },
                color = SoundsTheme.colors.background.quinaryBackground,
                strokeWidth = 2.dp
            )

            val progressModifier = thisModifier
                .fillMaxSize()
                .clearAndSetSemantics {
                    // The arc's own semantics are cleared and replaced with just this range info,
                    // so accessibility reports the value against 0..1; for example 0.25 is a
                    // quarter of the range.
                    progressBarRangeInfo =
                        ProgressBarRangeInfo(
                            current = boundedProgress.coerceIn(0f..1f),
                            range = 0f..1f
                        )
                }

            CircularProgressIndicator(
                progress = boundedProgress,
                modifier = progressModifier,
                color = SoundsTheme.colors.primaryElement,
                strokeWidth = 2.dp
            )

            Box(
                modifier = thisModifier.size(38.dp),
                contentAlignment = Alignment.Center
            ) {
                // Drawn last in the Box, so it sits on top of both rings; it is tinted
                // secondaryElement while focused and primaryAccent otherwise. Its description is
                // null, so the cancel meaning must come from the caller's contentDescription or
                // onClickLabel.
                Icon(
                    painter = painterResource(id = R.drawable.ic_cancel),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(6.dp),
                    tint = if (isLoading.value) SoundsTheme.colors.secondaryElement else SoundsTheme.colors.primaryAccent
                )
            }
        },
        interactionSource = interactionSource
    )
}

/**
 * Puts the caller's content in a centred 38dp box above the label, spaced 2dp apart; modifier, and
 * so the caller's click and semantics handling, is applied to the whole column.
 */
@Composable
private fun TextButtonWithTopComponent(
    text: String,
    interactionSource: InteractionSource = remember { MutableInteractionSource() },
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // Reads focus from whichever source was passed in, so the label colour follows the caller's
    // clickable.
    val isLoading = interactionSource.collectIsFocusedAsState()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 38dp size is what bounds the children's fillMaxSize; content runs in BoxScope,
        // so callers can align children within it.
        Box(contentAlignment = Alignment.Center, content = content, modifier = Modifier
            .size(38.dp))
        // The label is centred in label2 style, secondaryElement while focused and primaryAccent
        // otherwise.
        Text(
            text = text,
            modifier = Modifier.padding(bottom = 2.dp),
            color = if (isLoading.value) SoundsTheme.colors.secondaryElement else SoundsTheme.colors.primaryAccent,
            textAlign = TextAlign.Center,
            style = SoundsTheme.typography.label2
        )
    }
}
