/*
 * Draws a small text badge with the localised live string in white, on the theme's live badge
 * background, inside a 2dp border in the live core colour.
 */
package app.ui.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

@Composable
fun EpisodeDetailLiveBadge() {
  // The string is read from resources, so the badge follows the device language.
  val liveText = stringResource(R.string.live)
  // Border and background come before padding, so both cover the padded area, with 6dp of space
  // beside the text and 2dp above and below it.
  Text(
      modifier = Modifier
          .border(width = 2.dp, color = SoundsTheme.colors.liveColors.core)
          .background(SoundsTheme.colors.background.liveBadgeBackground)
          .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 2.dp),
      text = liveText,
      color = SoundsTheme.colors.monoColors.white,
      style = SoundsTheme.typography.label,
  )
}
