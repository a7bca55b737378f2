/*
 * Ties the theme together. Each composition local starts with a factory that throws, so reading a
 * theme value with no provider above fails at once. Both public entry points delegate to
 * CustomizedMaterialTheme. It builds the colors, typography and dimens, takes Coil's image loader
 * from the current context, provides all four, and then wraps the content in MaterialTheme.
 */
package app.ui.colors

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import coil.ImageLoader
import coil.imageLoader
import app.ui.R

public val localTypography: ProvidableCompositionLocal<SoundsTypography> =
    staticCompositionLocalOf { error("No CustomTypography provided") }

public val localColors: ProvidableCompositionLocal<SoundsColors> =
    staticCompositionLocalOf { error("No CustomColors provided") }

public val localDimens: ProvidableCompositionLocal<SoundsDimens> =
    staticCompositionLocalOf { error("No CustomDimens provided") }

/**
 * The three locals above are static, while this one is dynamic, so when a new loader is provided
 * only the composables that read it recompose rather than the whole subtree.
 */
public val localImageLoader: ProvidableCompositionLocal<ImageLoader> =
    compositionLocalOf { error("No Image Loader provided") }

@Composable
public fun SoundsTheme(content: @Composable () -> Unit) {
    CustomizedMaterialTheme(
        isDarkMode = isSystemInDarkTheme(),
        content = content
    )
}

/**
 * This forces the dark palette whatever the system setting, while dimens still follow the resource
 * flag.
 */
@Composable
public fun SoundsThemeDarkModeEnforced(content: @Composable () -> Unit) {
    CustomizedMaterialTheme(
        isDarkMode = true,
        content = content
    )
}

@Composable
private fun CustomizedMaterialTheme(isDarkMode: Boolean, content: @Composable () -> Unit) {
    // Compact dimensions apply when the resource flag is off
    val isCompact = !booleanResource(R.bool.is_compact_width)
    CompositionLocalProvider(
        localColors provides createColors(isDarkMode),
        localTypography provides createSoundsTypography(),
        localDimens provides createDimens(isCompact),
        localImageLoader provides LocalContext.current.imageLoader,
    ) {
        MaterialTheme(
            colors = debugColors(),
            content = { content() }
        )
    }
}
