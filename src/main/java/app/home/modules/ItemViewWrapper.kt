/*
 * Wraps a Compose module binding, exposing its root view and the ComposeView found inside it.
 */
package app.home.modules

import android.view.View
import androidx.compose.ui.platform.ComposeView
import app.ui.binding.ComposeModuleBinding

class ItemViewWrapper(val binding: ComposeModuleBinding) : CellView {

    val view: View = binding.root
    private val composeView: ComposeView = view.findViewById(R.id.composeView)
}
