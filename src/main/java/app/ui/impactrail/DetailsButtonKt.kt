package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.molecules.ButtonWithIcon
import androidx.compose.ui.graphics.Color
import resources.Icons
import resources.StringIds

/**
 * The label is always the details string; contentDescription defaults to null and is passed
 * through unchanged.
 */
@Composable
fun DetailsButton(
  contentDescription: String? = null,
  onClick: () -> Unit,
) {
  ButtonWithIcon(
    icon = Icons.details,
    buttonColor = Color.Unspecified,
    stringResource(StringIds.details),
    onClick = onClick,
    contentDescription = contentDescription,
  )
}
