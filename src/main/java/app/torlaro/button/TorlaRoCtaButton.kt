package app.torlaro.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.theme.PamColors
import app.theme.PamTheme
import com.quarator.sounds.R

/**
 * The "For You" button that opens the For You page. On the home tab it takes the brand colour,
 * elsewhere the neutral dark one.
 */
@Composable
fun TorlaRoCtaButton(
    modifier: Modifier = Modifier,
    homeTab: Boolean,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (homeTab) PamColors.brandBlue else PamColors.darkGrey,
            contentColor = PamColors.white
        )
    ) {
        Text(text = stringResource(R.string.for_you), style = PamTheme.typography.headingH6)
    }
}
