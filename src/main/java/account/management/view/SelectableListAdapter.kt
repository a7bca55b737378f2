/*
 * Grid form of the profile adapter. Each row is inflated from the grid cell layout and wrapped in
 * a ProfileGridViewHolder, which gets both listeners when it is created. The item count and
 * binding read the items list from the base class.
 */
package account.management.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.profiles.ProfileEventListener
import app.profiles.SessionListener
import com.quarator.sounds.R

internal class SelectableListAdapter(
    private val selectionListener: ProfileEventListener,
    private val addChildListener: SessionListener
) : ProfileListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileGridViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_grid_cell, parent, false)
        return ProfileGridViewHolder(
            view,
            selectionListener,
            addChildListener
        )
    }

    override fun getItemCount() = items.size

    /**
     * The cast holds because onCreateViewHolder ignores viewType and only ever returns
     * ProfileGridViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProfileGridViewHolder).bind(items[position])
    }
}
