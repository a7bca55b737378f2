/*
 * A MediaRouteButton that draws its own cast icon and reflects a cast SessionState through the
 * icon tint and the spoken content description. Callers drive it: updateIconForState or
 * setSessionState and updateContentDescription take the state, while updateVisibility and
 * setButtonState decide whether it shows. setUpCastButton must be called to attach the dialog
 * factory and link the button to the Cast framework.
 */
package com.quarator.sounds.cast

import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.mediarouter.app.MediaRouteButton
import com.quarator.sounds.R
import com.google.android.gms.cast.framework.CastButtonFactory
import app.cast.CastMediaRouteDialogFactory

/**
 * Custom MediaRouteButton class. The icon, its colour, the content descriptions and the dialog
 * factory are defined here.
 */
class CustomMediaRouteButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : MediaRouteButton(context, attrs, defStyleAttr) {

    /**
     * Loaded once and shared by the indicator and the tinting; if the resource yields null,
     * tintIcon does nothing.
     */
    private val castIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_cast, null)

    init {
        setRemoteIndicatorDrawable(castIcon)
        setupAccessibility()
    }

    private fun tintIcon(colorResId: Int) {
        castIcon?.let { drawable ->
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrappedDrawable, ResourcesCompat.getColor(resources, colorResId, null))
        }
    }

    private fun setupAccessibility() {
        val castingToDeviceLabel = resources.getString(R.string.cast_route_btn_label)
        accessibilityDelegate = AccessibilityDelegateBuilder().createDelegate(castingToDeviceLabel)
    }

    fun updateIconForState(sessionState: CastManager.SessionState) {
        // Only STARTED gets the active colour; CONNECTING shares the idle colour with ENDED and
        // FAILED.
        when (sessionState) {
            CastManager.SessionState.STARTED -> {
                tintIcon(R.color.cast_active)
            }
            CastManager.SessionState.CONNECTING -> {
                tintIcon(R.color.cast)
            }
            CastManager.SessionState.ENDED, CastManager.SessionState.FAILED -> {
                tintIcon(R.color.cast)
            }
        }
    }

    fun updateContentDescription(sessionState: CastManager.SessionState, connectedDeviceName: String) {
        when (sessionState) {
            // Only the connected state names the device, so connectedDeviceName is ignored for the
            // other three states.
            CastManager.SessionState.STARTED -> {
                contentDescription = resources.getString(R.string.cast_connected_content_description, connectedDeviceName)
            }
            CastManager.SessionState.CONNECTING -> {
                contentDescription = resources.getString(R.string.cast_connecting_content_description)
            }
            CastManager.SessionState.ENDED, CastManager.SessionState.FAILED -> {
                contentDescription = resources.getString(R.string.cast_content_description)
            }
        }
    }

    fun updateVisibility(isCastSupported: Boolean, hasAvailableDevices: Boolean) {
        // Both conditions must hold to show the button; GONE rather than INVISIBLE also frees its
        // layout space.
        visibility = if (isCastSupported && hasAvailableDevices) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The session service and the cast manager name the same four states.
     */
    fun setSessionState(sessionState: CastSessionService.SessionState) {
        // valueOf throws IllegalArgumentException if a name has no match in
        // CastManager.SessionState.
        updateIconForState(CastManager.SessionState.valueOf(sessionState.name))
    }

    fun setButtonState(isVisible: Boolean, isEnabled: Boolean) {
        // Writes the same visibility property as updateVisibility, so whichever runs last decides.
        visibility = if (isVisible) View.VISIBLE else View.GONE
        this.isEnabled = isEnabled
    }

    fun setUpCastButton(onCastDialogOpenedCallback: () -> Unit) {
        // The dialog factory receives the callback to run when the cast dialog opens.
        dialogFactory = CastMediaRouteDialogFactory(onCastDialogOpenedCallback)
        CastButtonFactory.setUpMediaRouteButton(context, this)
    }
}
