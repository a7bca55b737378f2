/*
 * Holds a title row; setTitle binds the item view with ConstraintTextBinding and writes the text
 * into its text view.
 */
package app.home.modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConstraintTextBinding

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view.rootView) {

    fun setTitle(title: String) {
        val binding = ConstraintTextBinding.bind(itemView)
        binding.textView.text = title
    }
}
