package app.theme

import androidx.compose.ui.text.TextStyle

/**
 * Pam typography scale with Bold variants.
 *
 * @usage in composables
 * ```
 * val typog = PamTheme.typography
 * Text("Hello", style = typog.bodyLarge)
 * ```
 */
data class PamTypography(
    // Display
    val displayLargeBold: TextStyle = PamTypeScale.displayLargeBold(),
    val displayLarge: TextStyle = PamTypeScale.displayLarge(),
    val displayMediumBold: TextStyle = PamTypeScale.displayMediumBold(),
    val displayMedium: TextStyle = PamTypeScale.displayMedium(),
    val displaySmallBold: TextStyle = PamTypeScale.displaySmallBold(),
    val displaySmall: TextStyle = PamTypeScale.displaySmall(),

    // Titles
    val titleLargeBold: TextStyle = PamTypeScale.titleLargeBold(),
    val titleLarge: TextStyle = PamTypeScale.titleLarge(),
    val titleMediumBold: TextStyle = PamTypeScale.titleMediumBold(),
    val titleMedium: TextStyle = PamTypeScale.titleMedium(),
    val titleSmallBold: TextStyle = PamTypeScale.titleSmallBold(),
    val titleSmall: TextStyle = PamTypeScale.titleSmall(),

    // Body
    val bodyLargeBold: TextStyle = PamTypeScale.bodyLargeBold(),
    val bodyLarge: TextStyle = PamTypeScale.bodyLarge(),
    val bodyMediumBold: TextStyle = PamTypeScale.bodyMediumBold(),
    val bodyMedium: TextStyle = PamTypeScale.bodyMedium(),
    val bodySmallBold: TextStyle = PamTypeScale.bodySmallBold(),
    val bodySmall: TextStyle = PamTypeScale.bodySmall(),

    // Metadata
    val metadataBold: TextStyle = PamTypeScale.metadataBold(),
    val metadata: TextStyle = PamTypeScale.metadata()
)
