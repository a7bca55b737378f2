/*
 * Renders the more-options control through ButtonWithIcon with a fixed drawable, a localized label
 * and the caller's click handler. The accessibilityAction text becomes the spoken click label.
 */
package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.colors.SoundsTheme
import app.ui.molecules.ButtonWithIcon
import com.quarator.sounds.R

@Composable
fun MoreOptionsButton(onClick: () -> Unit, accessibilityAction: String) {
    ButtonWithIcon(
        icon = R.drawable.more_options,
        iconColorWhenUnselected = SoundsTheme.colors.primaryElement,
        text = stringResource(R.string.moreOptions),
        onClick = onClick,
        onClickLabel = accessibilityAction,
    )
}
