package uk.co.quarator.smpan

import android.content.Context
import android.view.accessibility.CaptioningManager
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.SubtitleView

/**
 * The system's caption settings (Settings > Accessibility > Captions): whether captions are on,
 * their style and their text scale, and a way to hear when the user changes them.
 */
class CaptioningSettings(context: Context) {
    private val captioningManager =
        context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager

    private var changeListener: CaptioningManager.CaptioningChangeListener? = null

    fun isEnabled(): Boolean = captioningManager.isEnabled

    fun captionStyle(): CaptionStyleCompat =
        CaptionStyleCompat.createFromCaptionStyle(captioningManager.userStyle)

    /**
     * The player's default subtitle size scaled by the user's caption font scale.
     */
    fun fractionalTextSize(): Float =
        SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * captioningManager.fontScale

    /**
     * Calls [onChanged] whenever captions are turned on or off or their style or scale change.
     * Replaces any callback given earlier.
     */
    fun onCaptioningChanged(onChanged: () -> Unit) {
        changeListener?.let { captioningManager.removeCaptioningChangeListener(it) }
        val listener = object : CaptioningManager.CaptioningChangeListener() {
            override fun onEnabledChanged(enabled: Boolean) = onChanged()

            override fun onUserStyleChanged(userStyle: CaptioningManager.CaptionStyle) = onChanged()

            override fun onFontScaleChanged(fontScale: Float) = onChanged()
        }
        changeListener = listener
        captioningManager.addCaptioningChangeListener(listener)
    }
}
