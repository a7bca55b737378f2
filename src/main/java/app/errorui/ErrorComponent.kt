/*
 * Draws a full-width error panel on the theme's global background, with an error icon, a message
 * and a button that calls onTap. isNetworkError picks the message text, size only changes the gap
 * under the icon, and isLightStyle only changes the message typography. Each main element carries
 * a tag from TestTag so UI tests can find it.
 */
package app.errorui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.PamTheme
import app.ui.colors.SoundsTheme
import sizing.ComponentSize

/**
 * Tag strings that UI tests use to look up the container, icon, message and button nodes.
 */
object TestTag {
    const val ERROR_COMPONENT_CONTAINER = "ERROR_COMPONENT_CONTAINER"
    const val ERROR_COMPONENT_ICON = "ERROR_COMPONENT_ICON"
    const val ERROR_COMPONENT_ERROR_MESSAGE = "ERROR_COMPONENT_ERROR_MESSAGE"
    const val ERROR_COMPONENT_TRY_AGAIN_BUTTON = "ERROR_COMPONENT_TRY_AGAIN_BUTTON"
}

@Composable
fun ErrorComponent(
    isNetworkError: Boolean,
    isLightStyle: Boolean,
    size: ComponentSize = ComponentSize.Big,
    onTap: () -> Unit
) {
    // A network error shows R.string.network_error; any other error shows
    // R.string.something_went_wrong.
    val errorMessage = stringResource(
        if (isNetworkError) R.string.network_error else R.string.something_went_wrong
    )

    // Small gives a 12dp gap under the icon; Big (the default) or any other size gives 32dp.
    val iconBottomPadding = if (size == ComponentSize.Small) 12.dp else 32.dp
    val backgroundColor = SoundsTheme.colors.background.global

    // The outer column paints the background and carries the container tag.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .testTag(TestTag.ERROR_COMPONENT_CONTAINER),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The inner column adds 16dp padding on every side and centres its children.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Groups the icon and message so they stay together above the flexible spacer.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With contentDescription null, accessibility services skip the icon, and the
                // message below carries the meaning.
                Icon(
                    painter = painterResource(R.drawable.ic_error),
                    modifier = Modifier.testTag(TestTag.ERROR_COMPONENT_ICON),
                    contentDescription = null,
                    tint = SoundsTheme.colors.text.primary
                )

                Spacer(Modifier.height(iconBottomPadding))

                Text(
                    text = errorMessage,
                    color = SoundsTheme.colors.text.primary,
                    style = if (isLightStyle) PamTheme.typography.headline else PamTheme.typography.body,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .semantics {
                            // Marks the message node as an error in semantics, so screen readers
                            // announce it as an error.
                            error(errorMessage)
                        }
                        .testTag(TestTag.ERROR_COMPONENT_ERROR_MESSAGE)
                )
            }

            // Takes the column's leftover height, so the button sits below the message group.
            Spacer(Modifier.weight(1f))

            Button(
                onClick = onTap,
                modifier = Modifier.testTag(TestTag.ERROR_COMPONENT_TRY_AGAIN_BUTTON),
                colors = ButtonDefaults.buttonColors(
                    SoundsTheme.colors.text.primary.copy(alpha = 0.1f)
                )
            ) {
                // Icon and label of the try-again button
                TryAgainIcon()
                // Leaves an 8dp gap between the icon and the label.
                Spacer(Modifier.width(8.dp))
                TryAgainText()
            }
        }
    }
}
