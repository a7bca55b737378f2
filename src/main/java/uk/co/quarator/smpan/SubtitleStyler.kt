/*
 * Keeps an ExoPlayer SubtitleView in step with the captioning settings. Binding styles the view
 * straight away and then restyles it on every captioning change.
 */
package uk.co.quarator.smpan

import com.google.android.exoplayer2.ui.SubtitleView

class SubtitleStyler(private val captioningManager: CaptioningSettings) {

    fun bindSubtitleView(subsView: SubtitleView) {
        applyStyle(subsView)
        captioningManager.onCaptioningChanged {
            applyStyle(subsView)
        }
    }

    private fun applyStyle(subsView: SubtitleView) {
        // When captioning is enabled, the user's style and size replace the embedded cue styling.
        // Otherwise embedded styles and sizes are applied over the view's default style and text
        // size.
        if (captioningManager.isEnabled()) {
            subsView.setApplyEmbeddedStyles(false)
            subsView.setApplyEmbeddedFontSizes(false)
            subsView.setStyle(captioningManager.captionStyle())
            subsView.setFractionalTextSize(captioningManager.fractionalTextSize())
        } else {
            subsView.setApplyEmbeddedStyles(true)
            subsView.setApplyEmbeddedFontSizes(true)
            subsView.setUserDefaultStyle()
            subsView.setUserDefaultTextSize()
        }
    }
}
