/*
 * Base for the profile adapters: it holds the items list, and assigning a new list replaces it and
 * rebinds every row.
 */
package account.management.view

import androidx.recyclerview.widget.RecyclerView

abstract class ProfileListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = listOf<ProfileItemUIModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
}
