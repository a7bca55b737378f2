package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.molecules.ButtonWithIcon
import com.quarator.sounds.R
import p0.u0_2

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
    icon = R.drawable.details,
    buttonColor = u0_2.b.j(),
    stringResource(R.string.details),
    onClick = onClick,
    contentDescription = contentDescription,
  )
}
