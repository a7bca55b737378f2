/*
 * Chains the Compose library's zIndex modifier onto this modifier.
 */
package compose.ui.alignment

import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex as zIndexElement

fun Modifier.zIndex(zIndex: Float): Modifier = then(Modifier.zIndexElement(zIndex))
