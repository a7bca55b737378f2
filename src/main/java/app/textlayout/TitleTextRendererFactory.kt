/*
 * Creates a TitleTextRenderer from the three title views, the spec and the large-font flag, and
 * returns it as a TextLayouter. The renderer keeps its default LineCounter provider.
 */
package app.textlayout

import android.widget.TextView

class TitleTextRendererFactory : TextLayouterFactory {

    override fun createLayouter(
        primaryTitleView: TextView,
        secondaryTitleView: TextView,
        tertiaryTitleView: TextView,
        spec: LineCountSpec,
        isLargeFontScale: Boolean
    ): TextLayouter {
        return TitleTextRenderer(
            primaryTitleView,
            secondaryTitleView,
            tertiaryTitleView,
            spec = spec,
            isLargeFontScale = isLargeFontScale
        )
    }
}
