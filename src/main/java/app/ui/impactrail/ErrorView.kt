/*
 * Shows a full-screen, centred error state: a decorative icon, a themed message, and a retry label
 * that calls back to the caller when tapped. It holds no state, so what a retry does is left
 * entirely to the onRetryClick lambda.
 */
package app.ui.impactrail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import uikit.R

@Composable
fun ErrorView(
    onRetryClick: () -> Unit
) {
    // Fills all available space and centres its three children on both axes, so the group sits in
    // the middle of the parent.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // A null content description marks the icon as decorative, so screen readers skip it and
        // announce only the text.
        Icon(
            painter = painterResource(id = R.drawable.ic_error),
            tint = SoundsTheme.colors.text.primary,
            contentDescription = null
        )
        Text(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 8.dp)
                .defaultMinSize(minWidth = 0.dp, minHeight = 200.dp),
            text = stringResource(id = R.string.error_view_message),
            color = SoundsTheme.colors.text.primary,
            textAlign = TextAlign.Center,
            style = SoundsTheme.typography.body1.copy(fontWeight = FontWeight.Light)
        )
        // Clickable comes after padding, so the 16dp top gap is outside the tap target, while the
        // reserved 200dp minimum height is inside it.
        Text(
            modifier = Modifier
                .padding(top = 16.dp)
                .defaultMinSize(minWidth = 0.dp, minHeight = 200.dp)
                .clickable {
                    onRetryClick()
                },
            text = stringResource(id = R.string.error_view_retry),
            color = SoundsTheme.colors.text.primary,
            style = SoundsTheme.typography.h6b
        )
    }
}
