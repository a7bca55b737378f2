/*
 * Groups the greeting style, name style and container test tag.
 */
package app.errorui

import androidx.compose.ui.text.TextStyle

data class HeaderComponentStyle(
    val greetingTextStyle: TextStyle,
    val nameTextStyle: TextStyle,
    val testTag: String
)
