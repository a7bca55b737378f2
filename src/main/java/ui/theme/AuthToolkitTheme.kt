/*
 * Wraps content in a MaterialTheme built from the shared light color scheme, typography and
 * shapes.
 */
package ui.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Uses a black background with white text on it. Any colors not set here keep their lightColors
 * defaults.
 */
private val colorScheme: Colors = lightColors(
    primary = primary,
    primaryVariant = primaryVariant,
    secondary = secondary,
    background = Color.Black,
    error = error,
    onPrimary = Color.White,
    onBackground = Color.White
)

@Composable
fun AuthtoolkitAndroidTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme,
        typography,
        shapes,
        content
    )
}
