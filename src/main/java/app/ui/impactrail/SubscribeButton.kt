package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.molecules.ToggleButtonWithIcon
import com.quarator.sounds.R

@Composable
fun SubscribeButton(subscribed: Boolean,
                    onClick: (subscribed: Boolean) -> Unit) {
    // The two branches differ only in icon, label, checked flag and description, which is the
    // click label a screen reader reads for the action; the shown label stays the button's words.
    if (subscribed) {
        ToggleButtonWithIcon(
                R.drawable.subscribed,
                stringResource(R.string.subscribedLabel),
                true,
                onClick,
                stringResource(R.string.subscribedDescription)
        )
    } else {
        ToggleButtonWithIcon(
                R.drawable.subscribe,
                stringResource(R.string.subscribeLabel),
                false,
                onClick,
                stringResource(R.string.subscribeDescription)
        )
    }
}
