/*
 * Wraps a module title row: setTitle writes the text view, and setTitleVisibility changes only the
 * container view.
 */
package app.home.modules

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.ModuleTitleBinding

class ModuleTitleViewHolder(binding: ModuleTitleBinding) : CellView {

  private val titleView: TextView = binding.textView
  private val titleContainer: View = binding.container
  val rootView: LinearLayout = binding.root

  fun setTitleVisibility(visibility: Int) {
    titleContainer.visibility = visibility
  }

  fun setTitle(title: String) {
    titleView.text = title
  }
}
