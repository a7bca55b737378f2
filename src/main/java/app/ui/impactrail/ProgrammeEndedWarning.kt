/*
 * Shows a full-width alert banner: a warning icon, tinted with the theme's core alert colour,
 * beside the localised programme-ended message on the light alert background. All colours, the
 * icon padding and the text style come from SoundsTheme.
 */
package app.ui.impactrail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

@Composable
fun ProgrammeEndedWarning() {
    val colors = SoundsTheme.colors
    // Background comes before padding, so the light alert colour also fills the 8 dp inset;
    // fillMaxWidth comes first, so that inset sits inside the full row width.
    Row(Modifier
            .background(colors.crossPlatformColors.alertColors.light)
            .fillMaxWidth()
            .padding(8.dp)
            // Icon and text are read as a single element by accessibility services.
            .semantics(mergeDescendants = true) {},
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
        // A null content description keeps the icon decorative. Its CenterVertically alignment
        // overrides the row's Top alignment, so the icon centres against text that may wrap.
        Icon(
                painterResource(R.drawable.warning),
                null,
                Modifier
                        .padding(start = SoundsTheme.dimens.warningBannerIconPadding)
                        .size(16.dp)
                        .align(Alignment.CenterVertically),
                colors.crossPlatformColors.alertColors.core
        )
        Text(text = stringResource(R.string.programmeEnded),
                modifier = Modifier.padding(start = 8.dp),
                color = colors.text.primary,
                textAlign = TextAlign.Start,
                style = SoundsTheme.typography.h7
        )
    }
}
