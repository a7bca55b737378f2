package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.molecules.ToggleButtonWithIcon
import app.ui.resources.Icons
import app.ui.resources.StringIds

@Composable
fun SubscribeButton(subscribed: Boolean,
                    onClick: (subscribed: Boolean) -> Unit) {
    // The two branches differ only in icon, label, description, checked flag and the final string,
    // which is "subscribed" or "not_subscribed".
    if (subscribed) {
        ToggleButtonWithIcon(
                Icons.subscribed,
                stringResource(StringIds.subscribedLabel),
                true,
                onClick,
                stringResource(StringIds.subscribedDescription),
                "subscribed"
        )
    } else {
        ToggleButtonWithIcon(
                Icons.subscribe,
                stringResource(StringIds.subscribeLabel),
                false,
                onClick,
                stringResource(StringIds.subscribeDescription),
                "not_subscribed"
        )
    }
}
