package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.molecules.ToggleButtonWithIcon
import com.quarator.sounds.R

@Composable
fun SubscribeButton(subscribed: Boolean,
                    onClick: (subscribed: Boolean) -> Unit) {
    // The two branches differ only in icon, label, description, checked flag and the final string,
    // which is "subscribed" or "not_subscribed".
    if (subscribed) {
        ToggleButtonWithIcon(
                R.drawable.subscribed,
                stringResource(R.string.subscribedLabel),
                true,
                onClick,
                stringResource(R.string.subscribedDescription),
                "subscribed"
        )
    } else {
        ToggleButtonWithIcon(
                R.drawable.subscribe,
                stringResource(R.string.subscribeLabel),
                false,
                onClick,
                stringResource(R.string.subscribeDescription),
                "not_subscribed"
        )
    }
}
