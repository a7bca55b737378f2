package com.quarator.sounds.ui.view.popupoptionsmenu

/**
 * Only the title is required; a null field leaves that part of the header as it is.
 */
data class PopupOptionMenuHeader(
    val title: String?,
    val subheading: String? = null,
    val overlayText: String? = null,
    val accessibilityLongTitle: String? = null
)
