/*
 * Renders a full-width black banner with a guidance icon and caller-supplied white text. The
 * colours are fixed rather than taken from the theme, although the text style is.
 */
package app.ui.impactrail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import uikit.R

@Composable
fun GuidanceWarning(
    text: String
) {
    // Semantics is applied before padding, so the merged accessibility node covers the padded area
    // as well.
    return Row(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxWidth()
            // Icon and text are read out as a single accessibility node
            .semantics(mergeDescendants = true) {}
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Color.Unspecified leaves the drawable's own colours untouched instead of tinting it with
        // a single colour.
        Icon(
            painter = painterResource(id = R.drawable.ic_guidance_warning),
            tint = Color.Unspecified,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp)
                .size(16.dp)
                .align(Alignment.CenterVertically)
        )
        // The 12dp end padding matches the icon's 12dp start inset, so wrapped text keeps the same
        // inset on both sides.
        Text(
            modifier = Modifier
                .padding(start = 8.dp, end = 12.dp),
            text = text,
            color = Color.White,
            textAlign = TextAlign.Start,
            style = SoundsTheme.typography.h7
        )
    }
}
