/*
 * Lays out the brand page's action buttons in one centred row: subscribe, then an optional details
 * button, then share.
 */
package app.brand

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui.impactrail.DetailsButton
import app.ui.impactrail.ShareButton
import app.ui.impactrail.SubscribeButton

@Composable
fun BrandOptions(
    modifier: Modifier = Modifier,
    isSubscribed: Boolean,
    onSubscribeButtonClicked: () -> Unit,
    onShareButtonClicked: () -> Unit,
    isVariantC: Boolean,
    onShowDetailsButtonClicked: () -> Unit
) {
    // Each button sits in a Box weighted 1f, so the slots split the width equally (halves with two
    // buttons, thirds with three), and each button is aligned to the top end of its slot.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
    ) {
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopEnd) {
            SubscribeButton(subscribed = isSubscribed) { onSubscribeButtonClicked() }
        }
        // The details slot exists only when isVariantC is true; otherwise the row holds two slots.
        if (isVariantC) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopEnd) {
                DetailsButton(
                    onClick = { onShowDetailsButtonClicked() }
                )
            }
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopEnd) {
            // The share label comes from the R.string.share resource.
            ShareButton(stringResource(R.string.share), onShareButtonClicked)
        }
    }
}
