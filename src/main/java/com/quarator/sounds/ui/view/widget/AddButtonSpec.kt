package com.quarator.sounds.ui.view.widget

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.quarator.sounds.R

/**
 * Defines specs for the Add Button widgets
 * @param addIcon icon shown in the base state
 * @param removeIcon icon to show after a user interaction
 * @param addAnim an animation to show before showing the addIcon
 * @param removeAnim an animation to show before showing the removeIcon
 * @param addTextLabel label shown in the base state
 * @param removeTextLabel label to show after a user interaction
 * @param addContentDesc content description field for the icon
 * @param removeContentDesc content description field for the icon after a user interaction
 */
enum class AddButtonSpec(
    @DrawableRes val addIcon: Int,
    @DrawableRes val removeIcon: Int = R.drawable.ic_tick,
    @DrawableRes val addAnim: Int? = null,
    @DrawableRes val removeAnim: Int? = null,
    @StringRes val addTextLabel: Int,
    @StringRes val removeTextLabel: Int,
    @StringRes val addContentDesc: Int,
    @StringRes val removeContentDesc: Int
) {
    /**
     * Uses the default tick as removeIcon and no add or remove animations.
     */
    SUBSCRIBE(
        addIcon = R.drawable.ic_subscribe,
        addTextLabel = R.string.cta_subscribe,
        removeTextLabel = R.string.cta_subscribed,
        addContentDesc = R.string.subscribe_description,
        removeContentDesc = R.string.unsubscribed_description
    ),
    /**
     * Both states share one content description, so assistive text stays the same after sharing.
     */
    SHARE(
        addIcon = R.drawable.ic_share,
        addTextLabel = R.string.cta_share,
        removeTextLabel = R.string.cta_shared,
        addContentDesc = R.string.share_description,
        removeContentDesc = R.string.share_description
    )
}
