/*
 * Groups the three text styles and the test tag for one billboard layout.
 */
package billboard

import androidx.compose.ui.text.TextStyle

public data class BillboardTextContentStyle(
    val kickerStyle: TextStyle,
    val headlineStyle: TextStyle,
    val descriptionStyle: TextStyle,
    val tag: String
)
