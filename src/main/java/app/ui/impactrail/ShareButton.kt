/*
 * Passes the share icon, the primary element colour, the localised share label, the click callback
 * and the optional test tag to ButtonWithIcon, by position.
 */
package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.colors.SoundsTheme
import app.ui.molecules.ButtonWithIcon
import com.quarator.sounds.R

@Composable
fun ShareButton(testTag: String? = null, onClick: () -> Unit) {
    ButtonWithIcon(
            R.drawable.share,
            SoundsTheme.colors.primaryElement,
            stringResource(R.string.share),
            onClick,
            testTag
    )
}
