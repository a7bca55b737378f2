package app.sharing

/**
 * With no animation resources, the button always shows the static icons; removeIcon defaults to
 * add_button_on.
 */
internal enum class ShareActionType(
    val addIcon: Int,
    val removeIcon: Int = RDrawable.add_button_on,
    val addAnim: Int? = null,
    val removeAnim: Int? = null,
    val addTextLabel: Int,
    val removeTextLabel: Int,
    val addContentDesc: Int,
    val removeContentDesc: Int
) {
    /**
     * SUBSCRIBE takes the default remove icon and sets no animations.
     */
    SUBSCRIBE(RDrawable.add_button_off, addTextLabel = RString.you_navigation_subscribe,
        removeTextLabel = RString.you_navigation_subscribed,
        addContentDesc = RString.add_to_your_subscriptions, removeContentDesc = RString.you_tab_remove_subscription),
    SHARE(RDrawable.share_black, addTextLabel = RString.you_tooltip_share,
        removeTextLabel = 2131951879,
        addContentDesc = RString.you_accessibility_share, removeContentDesc = RString.you_accessibility_share),

    ;
}
