/*
 * List form of the profile adapter. Rows come from the list cell layout and are bound by
 * ProfileItemViewHolder, which receives the selection, add-child and optional settings listeners.
 * Like the grid form, it reads the items list from the base class and rebinds everything when that
 * list is reassigned.
 */
package account.management.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.profiles.ProfileEventListener
import app.profiles.RefreshListener
import app.profiles.SessionListener
import com.quarator.sounds.R

internal class SettingsListAdapter(
    private val selectionListener: ProfileEventListener,
    private val addChildListener: SessionListener,
    private val settingsListener: RefreshListener?
) : ProfileListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_list_cell, parent, false)
        // settingsListener may be null and is passed on unchanged.
        return ProfileItemViewHolder(
            view,
            selectionListener,
            addChildListener,
            settingsListener
        )
    }

    override fun getItemCount() = items.size

    /**
     * The cast holds because onCreateViewHolder only creates ProfileItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProfileItemViewHolder).bind(items[position])
    }
}
