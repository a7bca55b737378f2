/*
 * Renders a centred, top-aligned message screen: the caller's icon, a title, a body text, a filled
 * primary button, and then either a transparent secondary button or an empty spacer of the same
 * size. The device type sets the body's side margins and the button width. Both buttons go through
 * OptionsButton, which wraps a Material Button, drops its elevation when asked, and can attach an
 * accessibility click label.
 */
package app.ui.molecules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.impactrail.DeviceType
import app.ui.colors.SoundsTheme

/**
 * Component that renders Information with options
 *
 * @param title Title to be used
 * @param body Body text to be used
 * @param positiveOptionText Text to be displayed in the Button
 * @param positiveOnClick On click lambda for main text button
 * @param optionText Text of the optional secondary button
 * @param onOptionClick Lambda that will handle the secondary button click
 *
 */
@Composable
fun InformationWithOptionsView(
    title: String,
    body: String,
    positiveOptionText: String,
    positiveOnClick: () -> Unit,
    windowSize: DeviceType,
    modifier: Modifier = Modifier,
    optionText: String? = null,
    onOptionClick: (() -> Unit)? = null,
    positiveOnClickLabel: String? = null,
    onOptionClickLabel: String? = null,
    icon: @Composable () -> Unit
) {
    // Only phones get no extra body margin; every other DeviceType insets the body text by 50.dp
    // on each side, on top of the column's fixed 51.dp padding.
    val horizontalMargin = if (windowSize == DeviceType.PHONE) 0.dp else 50.dp
    val buttonWidth = if (windowSize == DeviceType.PHONE) 150.dp else 204.dp
    // Shared by both buttons and the spacer, so the secondary slot always takes the same 60.dp
    // height and the same width.
    val buttonModifier = Modifier
        .height(60.dp)
        .width(buttonWidth)

    // Fills the whole available space, so the content stacks from the top and the rest stays empty
    // below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(horizontal = 51.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {

        icon()

        Text(
            modifier = Modifier.padding(top = 25.dp),
            text = title,
            style = SoundsTheme.typography.h5,
            color = SoundsTheme.colors.text.primary,
            textAlign = TextAlign.Center,
        )

        Text(
            modifier = Modifier.padding(top = 10.dp, start = horizontalMargin, end = horizontalMargin),
            text = body,
            style = SoundsTheme.typography.body1,
            color = SoundsTheme.colors.text.primary,
            textAlign = TextAlign.Center
        )


        // The 25.dp top padding is added after the fixed height, so it sits inside the 60.dp box
        // instead of adding space above it.
        OptionsButton(
            modifier = buttonModifier.padding(top = 25.dp),
            text = positiveOptionText,
            backgroundColor = SoundsTheme.colors.primaryAccent,
            contentColor = SoundsTheme.colors.monoColors.white,
            showElevation = false,
            onClickLabel = positiveOnClickLabel,
            onClick = positiveOnClick
        )

        // Both the text and the handler must be non-null; if only one is given, no secondary
        // button is shown.
        if (optionText != null && onOptionClick != null) {
            OptionsButton(
                modifier = buttonModifier,
                text = optionText,
                backgroundColor = Color.Transparent,
                contentColor = SoundsTheme.colors.text.primary,
                showElevation = false,
                onClickLabel = onOptionClickLabel,
                onClick = onOptionClick
            )
        } else {
            // Holds the secondary button's place, so the layout keeps the same height with or
            // without it.
            Spacer(
                modifier = buttonModifier,
            )
        }
    }
}

/**
 * Wraps a Material Button with the given colors and small theme shape, showing the text centred in
 * bold h6 style.
 */
@Composable
private fun OptionsButton(
    modifier: Modifier = Modifier,
    text: String,
    backgroundColor: Color,
    contentColor: Color,
    showElevation: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit
) {
    // Passing null elevation removes the shadow; otherwise the default Material elevation is used.
    Button(
        elevation = if (showElevation) {
            ButtonDefaults.elevation()
        } else {
            null
        },
        modifier = if (onClickLabel != null) {
            // The extra clickable exists only to carry the label for accessibility services and
            // calls the same onClick as the Button.
            modifier.clickable(
                onClickLabel = onClickLabel,
                onClick = { onClick() }
            )
        } else {
            modifier
        },
        shape = MaterialTheme.shapes.small,
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
        ),
    ) {
        Text(
            text = text,
            style = SoundsTheme.typography.h6b,
            textAlign = TextAlign.Center,
        )
    }
}
