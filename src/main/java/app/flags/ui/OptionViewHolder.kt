/*
 * Holds one option row: a text view whose compound drawable is shown or hidden through its tint,
 * with clicks forwarded to a no-argument callback.
 */
package app.flags.ui

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextViewBinding

internal class OptionViewHolder(binding: TextViewBinding) : RecyclerView.ViewHolder(binding.root) {
    val labelView = binding.root

    fun setIconTint(visible: Boolean) {
        // A transparent tint hides the compound drawable; null keeps its own colours
        val list = if (visible) null else ColorStateList.valueOf(Color.TRANSPARENT)
        TextViewCompat.setCompoundDrawableTintList(labelView, list)
    }

    fun setOnClick(clickListener: () -> Unit) {
        // Setting a listener replaces any earlier one, so rebinding a recycled holder does not
        // stack callbacks.
        labelView.setOnClickListener { clickListener() }
    }
}
