/*
 * Wraps the screen binding's list so that a flag adapter can be attached to it.
 */
package app.flags.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerScreenBinding

class FlagListView(binding: RecyclerScreenBinding) {
  private val recyclerView: RecyclerView = binding.list

  fun setAdapter(adapter: FlagListAdapter) {
    recyclerView.setAdapter(adapter)
  }
}
