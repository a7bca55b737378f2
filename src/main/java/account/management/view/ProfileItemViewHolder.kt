package account.management.view

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.profiles.ProfileEventListener
import app.profiles.RefreshListener
import app.profiles.SessionListener
import com.quarator.sounds.R

/**
 * ViewHolder for a single profile item row (login avatar or CTA).
 *
 * Handles:
 * - displaying profile avatar, name, and credential (if available)
 * - showing tick indicator for currently active profile
 * - showing settings icon for unlinked profiles (in manager mode)
 * - displaying "Add child" CTA item
 * - routing tap events to appropriate callbacks (activation, selection, creation)
 *
 * @param view The item view from the inflated layout
 * @param selectionListener Callback when an unlinked profile or a regular profile is tapped
 * @param addChildListener Callback when "Add child" CTA is tapped
 * @param settingsListener Callback when settings icon is tapped
 */
class ProfileItemViewHolder(
    view: View,
    private val selectionListener: ProfileEventListener,
    private val addChildListener: SessionListener,
    private val settingsListener: RefreshListener?,
) : RecyclerView.ViewHolder(view) {
    // Layout view references
    private var monikerView: TextView = view.findViewById(R.id.moniker)
    private val monikerOnlyView: TextView = view.findViewById(R.id.moniker_only)
    private val credentialView: TextView = view.findViewById(R.id.credential)
    private val avatarIcon: ImageView = view.findViewById(R.id.avatar_icon)
    private val containerView: View = view.findViewById(R.id.container_view)
    private val tickView: View = view.findViewById(R.id.tick)
    private val settingsClickArea: View = view.findViewById(R.id.settings_click_area)
    private val monikerCredentialSettingsView: View = view.findViewById(R.id.moniker_credential_and_settings)
    /**
     * Bind a UI model to this viewholder.
     *
     * Handles both real profile items (avatar + moniker + optional credential) and CTA items.
     * Updates selection state, tick visibility, settings icon, and sets up click handlers.
     * CTA item gets a placeholder avatar image and routes tap to creation flow.
     *
     * @param uiModel UI model with profile or CTA data
     */
    fun bind(uiModel: ProfileItemUIModel) {
        // Render the item based on whether it's a CTA or profile
        if (uiModel.isCreateCta) {
            // This path sets the text and avatar and resets tick, elevation and layout state.
            showAddChildItem()
        } else {
            bindDetails(uiModel)
        }

        // Route clicks based on the item type:
        // - Unlinked selected profile: settings area opens settings
        // - Unlinked profiles: notify selection listener
        // - Linked profiles: activate selection
        // - CTA: enter creation flow
        if (uiModel.isUnlinked && uiModel.isCurrentlySelected) {
            // The settings handler is attached only for the selected unlinked row. A null
            // settingsListener makes the tap do nothing.
            settingsClickArea.setOnClickListener { settingsListener?.onRefreshed() }
        }

        // The listener is replaced on every bind so the closure refers to this row's model, not
        // one from a recycled binding.
        itemView.setOnClickListener {
            // isUnlinked and isCreateCta never both hold, so branch order does not matter. In the
            // else branch profileId is non-null, because unlinked means null and not CTA, so the
            // !! holds.
            when {
                // Unlinked item tapped
                uiModel.isUnlinked -> selectionListener.onReady()
                // CTA tapped - enter creation flow
                uiModel.isCreateCta -> addChildListener.onSessionEnded()
                // Regular profile tapped - activate selection
                else -> selectionListener.onProfileRequested(uiModel.profileId!!)
            }
        }
    }

    /**
     * Renders the "Add child" CTA item.
     */
    private fun showAddChildItem() {
        // Show the Moniker-only layout since CTA item has no credential or settings
        monikerOnlyView.text = monikerOnlyView.context.resources.getString(R.string.addChildLabel)
        // The CTA label comes from a string resource, not from monikerText.
        monikerOnlyView.visibility = VISIBLE
        monikerCredentialSettingsView.visibility = GONE
        tickView.visibility = GONE
        containerView.elevation = 0f

        // Placeholder avatar image
        avatarIcon.setImageDrawable(ContextCompat.getDrawable(avatarIcon.context, R.drawable.avatar_placeholder))
    }

    /**
     * Renders the profile information on the viewholder.
     * Renders the moniker (name), credential (if present), tick (if selected), and avatar image.
     */
    private fun bindDetails(uiModel: ProfileItemUIModel) {
        // Render the details of the profile. Missing fields will be blank or gone.
        // The moniker is the primary text/label. The credential is the secondary text if present.
        monikerView.text = uiModel.monikerText
        // Both text views get the moniker so either layout can be shown without setting text
        // again.
        monikerOnlyView.text = uiModel.monikerText
        credentialView.text = uiModel.credentialText

        // Showing the tick indicator if required.
        tickView.visibility = if (uiModel.hasTick) VISIBLE else GONE

        // hasSettings is set only on the selected unlinked row in manager mode, so only that row
        // uses the name, credential and settings layout.
        when {
            uiModel.hasSettings -> {
                // Has settings: show settings icon and hide moniker only
                monikerCredentialSettingsView.visibility = VISIBLE
                monikerOnlyView.visibility = GONE
                // An empty credential removes the secondary line instead of leaving a blank gap.
                if (uiModel.credentialText.isEmpty()) {
                    credentialView.visibility = GONE
                } else {
                    credentialView.visibility = VISIBLE
                }
            }
            else -> {
                // Default: show moniker only layout
                monikerCredentialSettingsView.visibility = GONE
                monikerOnlyView.visibility = VISIBLE
            }
        }

        // Item elevation - used to hightlight the selected item
        containerView.elevation = if (uiModel.isCurrentlySelected)
            // getDimension returns pixels, which is the unit elevation expects.
            itemView.resources.getDimension(R.dimen.selectedElevation)
        else
            0f

        // Avatar image with initials character
        val avatar = AvatarGenerator.createAvatar(avatarIcon.context, 300, uiModel.avatarCharacter)
        // The avatar is regenerated on every bind from avatarCharacter, so a recycled row never
        // keeps another profile's initials.
        avatarIcon.setImageDrawable(avatar)
    }
}
