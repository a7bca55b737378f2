package app.ui.molecules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme

/**
 * A Composable function that displays a custom switch component.
 * The appearance and behavior of the switch is configurable through the provided parameters.
 *
 * @param checked A boolean that represents whether the switch is in the "on" (true) state.
 * Use this parameter to programmatically control the switch's state.
 * @param onCheckedChange A lambda function that is triggered whenever the switch state changes,
 * providing the new state as an input argument.
 */
@Composable
fun SoundsSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // This switch keeps no state of its own. It shows only `checked`, so the caller must update
    // that value in onCheckedChange or the switch stays where it was.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SoundsSwitchColors(SoundsTheme.colors)
    )
}

/**
 * A Composable function that renders a custom toggle switch with a title, description, and an interactive switch.
 * The switch state can be controlled through the provided callback.
 *
 * @param title A [String] representing the main label or title displayed above the description.
 * @param description A [String] providing additional context or information displayed below the title.
 * @param checked A [Boolean] indicating the current state of the switch (true for "on," false for "off").
 * @param onCheckedChange A lambda callback triggered when the switch state changes, providing the updated [Boolean] value.
 * */
@Composable
fun SwitchWithTitleAndDescription(
    title: String,
    description: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // Padding comes before toggleable, so the 16dp margin lies outside the tap target. The whole
    // inner area toggles the value and is announced as one switch. Text takes 80% of the width and
    // the switch 20%.
    Row(
        modifier = Modifier
            .padding(16.dp)
            .toggleable(
                value = checked,
                role = Role.Switch,
                onValueChange = onCheckedChange
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Text (Title and Description)
        Column(
            modifier = Modifier.weight(0.8f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = SoundsTheme.colors.text.primary,
                style = SoundsTheme.typography.h5
            )
            // The 8dp top padding sets the gap below the title.
            Text(
                text = description,
                color = SoundsTheme.colors.text.secondary,
                style = SoundsTheme.typography.h7,
                modifier = Modifier.padding(top = 8.dp)
            )
        }

        // Switch
        Row(
            modifier = Modifier
                .weight(0.2f)
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Taps on the switch are handled by the switch itself, and taps elsewhere by the row.
            // Both pass the negated value to the same callback.
            SoundsSwitch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    }
}
