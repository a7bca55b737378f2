package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.colors.SoundsTheme
import app.ui.molecules.ButtonWithIcon
import app.ui.resources.Icons
import app.ui.resources.StringIds

/**
 * Icon, tint and label are fixed here; callers supply only the click handler and action text.
 */
@Composable
fun MoreOptionsButton(onClick: () -> Unit, accessibilityAction: String) {
    ButtonWithIcon(
        icon = Icons.moreOptions,
        iconTint = SoundsTheme.getColors().iconDefault(),
        iconAccessibilityLabel = stringResource(StringIds.moreOptions),
        onClick = onClick,
        accessibilityAction = accessibilityAction,
    )
}
