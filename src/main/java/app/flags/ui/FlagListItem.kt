/*
 * Models the two kinds of flag list rows, each tied to its own layout, and gives the diff rules a
 * list adapter uses to compare old and new rows.
 */
package app.flags.ui

import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import flags.FlagId
import kotlinx.parcelize.Parcelize

/**
 * The layout is fixed per subclass: flags use the card layout and headers use the text layout.
 */
sealed class FlagListItem(@LayoutRes val layoutRes: Int) {

  @Parcelize
  data class Flag(
    val id: FlagId,
    val title: String,
    val subtitle: String?,
    val requiresRestart: Boolean,
    val description: String?
  ) : FlagListItem(R.layout.constraint_card), Parcelable
  data class Header(@StringRes val sectionTitleRes: Int) : FlagListItem(R.layout.linear_text)

  companion object {
    val DIFF_CALLBACK = object: DiffUtil.ItemCallback<FlagListItem>() {
      // Rows count as the same item only when they are equal in every field.
      override fun areItemsTheSame(oldItem: FlagListItem, newItem: FlagListItem): Boolean {
        return oldItem == newItem
      }

      // For flags only the id is compared; headers compare their title resource.
      override fun areContentsTheSame(oldItem: FlagListItem, newItem: FlagListItem): Boolean {
        return when (oldItem) {
          is Flag -> newItem is Flag && oldItem.id == newItem.id
          is Header -> newItem is Header && oldItem == newItem
        }
      }
    }
  }
}
