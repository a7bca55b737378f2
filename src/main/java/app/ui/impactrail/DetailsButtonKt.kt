/*
 * Wraps ButtonWithIcon with the details drawable, the details string and Color.Unspecified as the
 * unselected icon colour, and passes the click handler and the optional content description
 * through unchanged.
 */
package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.molecules.ButtonWithIcon
import androidx.compose.ui.graphics.Color
import com.quarator.sounds.R

@Composable
fun DetailsButton(
  contentDescription: String? = null,
  onClick: () -> Unit,
) {
  ButtonWithIcon(
    icon = R.drawable.details,
    iconColorWhenUnselected = Color.Unspecified,
    stringResource(R.string.details),
    onClick = onClick,
    contentDescription = contentDescription,
  )
}
