/*
 * Lists action button specs as drawable and string resource IDs for the add and remove states.
 * removeIcon defaults to add_button_on and both animation IDs default to null, so no entry here
 * animates.
 */
package app.sharing

import com.quarator.sounds.R

internal enum class ShareActionType(
    val addIcon: Int,
    val removeIcon: Int = R.drawable.add_button_on,
    val addAnim: Int? = null,
    val removeAnim: Int? = null,
    val addTextLabel: Int,
    val removeTextLabel: Int,
    val addContentDesc: Int,
    val removeContentDesc: Int
) {
    SUBSCRIBE(R.drawable.add_button_off, addTextLabel = R.string.you_navigation_subscribe,
        removeTextLabel = R.string.you_navigation_subscribed,
        addContentDesc = R.string.add_to_your_subscriptions, removeContentDesc = R.string.you_tab_remove_subscription),
    /**
     * SHARE uses the same content description for both states.
     */
    SHARE(R.drawable.share_black, addTextLabel = R.string.you_tooltip_share,
        removeTextLabel = R.string.share_remove,
        addContentDesc = R.string.you_accessibility_share, removeContentDesc = R.string.you_accessibility_share),

    ;
}
