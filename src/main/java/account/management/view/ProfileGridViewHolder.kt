/*
 * Binds one profile grid cell, showing either a placeholder for the create-profile entry or the
 * profile's name and generated avatar. The cell is raised in elevation when it is the current
 * profile. A tap goes to one of two listeners, chosen by the item's flags.
 */
package account.management.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.profiles.ProfileEventListener
import app.profiles.SessionListener
import com.quarator.sounds.R

class ProfileGridViewHolder(
    view: View,
    private val selectionListener: ProfileEventListener,
    private val addChildListener: SessionListener
) : RecyclerView.ViewHolder(view) {

    private val monikerText: TextView = itemView.findViewById(R.id.moniker_grid)
    private val avatarIcon: ImageView = itemView.findViewById(R.id.avatar_icon_grid)
    private val container: View = itemView.findViewById(R.id.container_view_grid)

    private fun showPlaceholder() {
        monikerText.text = monikerText.context.resources.getString(R.string.placeholderMoniker)
        avatarIcon.setImageDrawable(
            ContextCompat.getDrawable(avatarIcon.context, R.drawable.placeholder)
        )
    }

    private fun bindContent(uiModel: ProfileItemUIModel) {
        monikerText.text = uiModel.monikerText
        avatarIcon.setImageDrawable(
            AvatarGenerator.createAvatar(avatarIcon.context, 300, uiModel.avatarCharacter)
        )
        // Both branches set the elevation, so a recycled holder does not keep the raised look of a
        // previous item.
        container.elevation = if (uiModel.isCurrentlySelected) {
            itemView.resources.getDimension(R.dimen.elevation)
        } else {
            0f
        }
    }

    /**
     * isUnlinked is tested before isCreateCta, so an item with both flags calls onReady. Ordinary
     * items must carry a profileId, or the !! throws.
     */
    private fun onItemClick(uiModel: ProfileItemUIModel, v: View) {
        when {
            uiModel.isUnlinked -> selectionListener.onReady()
            uiModel.isCreateCta -> addChildListener.onSessionEnded()
            else -> selectionListener.onProfileRequested(uiModel.profileId!!)
        }
    }

    fun bind(uiModel: ProfileItemUIModel) {
        if (uiModel.isCreateCta) showPlaceholder() else bindContent(uiModel)
        // The listener is replaced on each bind, so a recycled view acts on the model it now
        // shows.
        itemView.setOnClickListener { onItemClick(uiModel, it) }
    }
}
