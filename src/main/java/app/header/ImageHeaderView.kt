/*
 * Declares the operations a presenter uses to drive an image header: three clickable titles, body
 * text, an image URL or bitmap, subscription state, accessibility descriptions, and expand or
 * collapse.
 */
package app.header

import android.graphics.Bitmap
import app.textlayout.ImageComponent
import java.net.URL

/**
 * HeaderModuleView passes a ProgrammeHeaderView as this type to the image header provider when the
 * profile header row binds.
 */
interface ImageHeaderView {
    fun setOnPrimaryClick(onClick: (() -> Unit)?)
    fun setOnTertiaryClick(onClick: (() -> Unit)?)
    fun setOnSecondaryClick(onClick: (() -> Unit)?)
    fun setTitles(primary: String?, secondary: String?, tertiary: String?)
    fun setLinkDescription(contentDescription: String)
    fun showButtons()
    fun hideButtons()
    fun setUrl(url: URL?)
    fun dismiss()
    fun reset()
    fun setBodyText(bodyText: String?)
    fun setActionsVisible(visible: Boolean)
    fun setSubscribed(isSubscribed: Boolean)
    fun setAccessibilityText(accessibilityString: String)
    fun getViewModel(): ImageComponent
    fun setSubtitleDescription(contentDescription: String)
    fun setTitleDescription(contentDescription: String)
    fun getImageUrl(): URL?
    fun setImageVisible(visible: Boolean)
    fun setImageDescription(contentDescription: String)
    fun showPlaceholder()
    fun setImage(bitmap: Bitmap?)
    fun setCaption(text: String)
    fun clearContent()
    fun collapse()
    fun expand()
}
