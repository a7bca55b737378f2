package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.colors.SoundsTheme
import app.ui.molecules.ButtonWithIcon
import app.ui.resources.Icons
import app.ui.resources.StringIds

/**
 * testTag is optional and passed to ButtonWithIcon unchanged; the icon always uses the theme's
 * button colour.
 */
@Composable
fun ShareButton(testTag: String? = null, onClick: () -> Unit) {
    ButtonWithIcon(
            Icons.share,
            SoundsTheme.colors.buttonIcon,
            stringResource(StringIds.share),
            onClick,
            testTag
    )
}
