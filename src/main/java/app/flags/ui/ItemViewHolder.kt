/*
 * Provides the two row holders of the flag list. The flag card stores its bound flag and reports
 * clicks on it, reading the flag at click time. The header shows a section title looked up from
 * string resources.
 */
package app.flags.ui

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.flags.ui.FlagListItem.Flag
import app.ui.binding.ConstraintCardBinding
import app.ui.binding.LinearTextBinding

sealed class ItemViewHolder(view: View)
  : RecyclerView.ViewHolder(view) {

  class FlagViewHolder(
    binding: ConstraintCardBinding,
    itemClickedListener: (Flag) -> Unit
  ) : ItemViewHolder(binding.root) {

    /**
     * Stays null until setFlag is called, and clicks are ignored while it is null.
     */
    private var selectedFlag: Flag? = null
    private val titleView: TextView = binding.titleText
    private val subtitleView: TextView = binding.subtitleText

    init {
      itemView.setOnClickListener { view ->
        val flag = selectedFlag

        if (flag != null) {
          itemClickedListener(flag)
        }
      }
    }

    fun setFlag(flag: Flag?) {
      selectedFlag = flag
    }

    /**
     * setSubtitle never changes visibility, so a reused holder keeps whatever visibility it had on
     * its last bind.
     */
    fun hideSubtitle() {
      subtitleView.setVisibility(View.GONE)
    }

    fun setSubtitle(key: String) {
      subtitleView.setText(key)
    }

    fun setTitle(title: String) {
      titleView.setText(title)
    }

    fun showSubtitle() {
      subtitleView.setVisibility(View.VISIBLE)
    }
  }

  class HeaderViewHolder(binding: LinearTextBinding) : ItemViewHolder(binding.root) {
    private val sectionNameView: TextView = binding.textView

    fun setSectionTitle(@StringRes sectionTitleRes: Int) {
      sectionNameView.text = itemView.resources.getString(sectionTitleRes)
    }
  }

}
