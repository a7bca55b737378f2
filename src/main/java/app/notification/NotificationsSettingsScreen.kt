/*
 * Renders the notification settings screen from the view model's observed state. It shows either a
 * settings page with a switch or an upsell page that asks the user to turn notifications on. The
 * top-level composable maps each NotificationsUiState subtype to one of the two private pages and
 * wires their callbacks back to the view model. Switch changes call refreshSettings, confirm
 * actions call save, and cancel actions run onCancelAction when it is set. The caller supplies
 * isSaving, and both pages use it to block toolbar back navigation while it is true.
 */
package app.notification

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.notification.NotificationsUiState.AllUiNotificationsDisabled
import app.notification.NotificationsUiState.AllUiNotificationsEnabled
import app.notification.NotificationsUiState.PushUiNotificationsDisabled
import app.ui.molecules.InformationWithOptionsView
import app.ui.molecules.OptionWithDescriptionItem
import app.ui.molecules.ToolBar
import app.ui.molecules.SwitchWithTitleAndDescription
import app.ui.colors.SoundsTheme
import app.common2.DeviceInfo
import notifications.NotificationsSettingsViewModel

/**
 * isSaving comes from the caller rather than from the view model's state, so the back-press guard
 * follows whatever value the caller passes in.
 */
@Composable
fun NotificationsSettingsScreen(
    viewModel: NotificationsSettingsViewModel,
    isSaving: Boolean
) {
    // observeAsState starts at null until the LiveData emits, and the let skips null, so nothing
    // is drawn before the first state arrives.
    viewModel.state.observeAsState().value?.let {
        // The branches cover all three sealed subtypes, so adding a subtype to
        // NotificationsUiState requires a new branch here.
        when (it) {
            is AllUiNotificationsEnabled -> {
                // The Boolean the switch reports is dropped and refreshSettings() gets no
                // arguments. When onCancelAction is null, cancel does nothing.
                NotificationsSettingsPage(
                    optionState = it.switchOptionItemUiState,
                    isSaving = isSaving,
                    onCheckedChange = { viewModel.refreshSettings() },
                    onCancel = { viewModel.onCancelAction?.let { action -> action() } },
                    onSave = { viewModel.save() }
                )
            }
            is AllUiNotificationsDisabled -> {
                // This branch uses the same page and the same callbacks as the push-only branch
                // below.
                NotificationUpsellPage(
                    uiState = it.notificationUpSellUiState,
                    isSaving = isSaving,
                    onCancel = { viewModel.onCancelAction?.let { action -> action() } },
                    onSave = { viewModel.save() }
                )
            }
            is PushUiNotificationsDisabled -> {
                // Push-only disabled shows exactly the same upsell as all disabled, so the two
                // states look identical on this screen.
                NotificationUpsellPage(
                    uiState = it.notificationUpSellUiState,
                    isSaving = isSaving,
                    onCancel = { viewModel.onCancelAction?.let { action -> action() } },
                    onSave = { viewModel.save() }
                )
            }
        }
    }
}

/**
 * Serves both disabled states. The only state it reads is uiState.title.
 */
@Composable
private fun NotificationUpsellPage(
    uiState: NotificationUpSellUiState,
    isSaving: Boolean,
    onCancel: () -> Unit,
    onSave: () -> Unit
) {
    // Upper bound for both sides of the upsell image
    val imageMaxSize = 230.dp
    // With a plain Modifier the column wraps its content, and its children are centred
    // horizontally within that width.
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Cancel does nothing for as long as isSaving is true, matching the settings page.
        ToolBar(
            title = stringResource(R.string.AlertSettingsTitle),
            onNavigateBackClick = { if (!isSaving) onCancel() }
        )
        // The title comes from state, while the description and button labels are fixed strings.
        // The turn-on button calls save(); skip cancels.
        InformationWithOptionsView(
            title = uiState.title,
            body = stringResource(R.string.NotificationsUpsellDescription),
            positiveOptionText = stringResource(R.string.TurnOnNotifications),
            positiveOnClick = onSave,
            optionText = stringResource(R.string.Skip),
            onOptionClick = onCancel,
            modifier = Modifier.background(SoundsTheme.colors.background.global),
            windowSize = DeviceInfo(LocalContext.current.resources).deviceType,
            icon = {
                Image(
                    painter = painterResource(R.drawable.notifications_upsell),
                    contentDescription = null,
                    modifier = Modifier
                        .heightIn(max = imageMaxSize)
                        .widthIn(max = imageMaxSize)
                )
            }
        )
    }
}

/**
 * onSave is attached to the turn-off row, not to a separate save button.
 */
@Composable
private fun NotificationsSettingsPage(
    optionState: SwitchOptionItemUiState,
    isSaving: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit
) {
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // While isSaving is true, back presses are dropped and do not reach onCancel.
        ToolBar(
            title = stringResource(R.string.AlertSettingsTitle),
            onNavigateBackClick = { if (!isSaving) onCancel() }
        )

        // uppercase() without a locale uses Kotlin's locale-invariant rules, so the heading is
        // uppercased the same way in every locale.
        Text(
            text = stringResource(R.string.AlertSettingsOnTitle).uppercase(),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 6.dp),
            color = SoundsTheme.colors.primaryText,
            style = SoundsTheme.typography.h1
        )

        // checked is read from optionState during composition. Because isChecked is a plain var,
        // changing it alone does not trigger recomposition.
        SwitchWithTitleAndDescription(
            title = stringResource(R.string.AlertSettingsNewUpdates),
            description = stringResource(R.string.AlertSettingsNewUpdatesDescription),
            checked = optionState.isChecked,
            onCheckedChange = onCheckedChange
        )

        // The divider fills the width with 8dp insets on each side and 14dp above, which separates
        // the switch from the turn-off option.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 14.dp, end = 8.dp),
            color = SoundsTheme.colors.divider
        )

        // Tapping this row calls save(), the same view model action as the upsell's turn-on
        // button. The Off string is passed only as the accessibility label.
        OptionWithDescriptionItem(
            title = stringResource(R.string.AlertSettingsTurnOff),
            description = stringResource(R.string.AlertSettingsTurnOffDescription),
            accessibilityLabel = stringResource(R.string.Off),
            onClick = onSave
        )
    }
}
