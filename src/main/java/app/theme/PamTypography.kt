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
) {
    // Role names the For You components read; each is one step of the scale above.
    val headline: TextStyle get() = titleMediumBold
    val body: TextStyle get() = bodyMedium
    val title: TextStyle get() = titleMedium
    val titleStyle: TextStyle get() = titleMediumBold
    val headingH6: TextStyle get() = titleSmallBold
    val button: TextStyle get() = bodyMediumBold
    val cta: TextStyle get() = bodyMediumBold
    val attribution: TextStyle get() = metadata

    // Billboard text: the expanded billboard steps up one size from the compact/medium one.
    val expandedKicker: TextStyle get() = metadataBold
    val expandedHeadline: TextStyle get() = displaySmallBold
    val expandedDescription: TextStyle get() = bodyLarge
    val compactMediumKicker: TextStyle get() = metadataBold
    val compactMediumHeadline: TextStyle get() = titleLargeBold
    val compactMediumDescription: TextStyle get() = bodyMedium

    // Call-to-action and header components, large (expanded) and compact widths.
    val headingExpanded: TextStyle get() = displaySmallBold
    val headingCompact: TextStyle get() = titleLargeBold
    val bodyExpanded: TextStyle get() = bodyLarge
    val bodyCompact: TextStyle get() = bodyMedium
    val headerNameLarge: TextStyle get() = displayMediumBold
    val headerNameCompact: TextStyle get() = titleLargeBold
    val headerGreetingLarge: TextStyle get() = titleLarge
    val headerGreetingCompact: TextStyle get() = titleMedium
}
