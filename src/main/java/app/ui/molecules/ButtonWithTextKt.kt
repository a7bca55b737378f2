/*
 * Draws a tappable row that fills the width and has a fixed height, with one left-aligned,
 * vertically centred text label in the theme's primary text colour and body style. Accessibility
 * services announce the row as a radio button.
 */
package app.ui.molecules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme

@Composable
fun ButtonWithText(onClick: () -> Unit, isLarge: Boolean, label: String, onClickLabel: String) {
  // Large rows are 75dp tall and others are 70dp.
  val rowHeight = if (isLarge) 75.dp else 70.dp
  // The clickable sets no role and gives onClickLabel as the spoken action, so the radio-button
  // role comes only from the semantics block after it.
  Row(
      Modifier.clickable(role = null, onClickLabel = onClickLabel, onClick = onClick).height(rowHeight).fillMaxWidth().semantics { role = Role.RadioButton },
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
        text = label,
        color = SoundsTheme.colors.text.primary,
        style = SoundsTheme.typography.body1,
    )
  }
}
