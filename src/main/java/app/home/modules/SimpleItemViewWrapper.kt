/*
 * Exposes the root layout of a progress binding as a cell view.
 */
package app.home.modules

import android.widget.LinearLayout
import app.ui.binding.ProgressBinding

class SimpleItemViewWrapper(binding: ProgressBinding) : CellView {
    val root: LinearLayout = binding.root
}
