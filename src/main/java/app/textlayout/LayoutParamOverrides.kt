/*
 * Holds optional margin and size values and writes them onto layout params or view padding.
 * Wherever a field is null, the current value is kept.
 */
package app.textlayout

import android.view.View
import android.view.ViewGroup

data class LayoutParamOverrides(
    private val leftMargin: Int? = null,
    private val rightMargin: Int? = null,
    private val topMargin: Int? = null,
    private val bottomMargin: Int? = null,
    private val width: Int? = null,
    private val height: Int? = null
) {

    fun applyToLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        layoutParams.setMargins(
            leftMargin ?: layoutParams.leftMargin,
            topMargin ?: layoutParams.topMargin,
            rightMargin ?: layoutParams.rightMargin,
            bottomMargin ?: layoutParams.bottomMargin
        )
        layoutParams.width = width ?: layoutParams.width
        layoutParams.height = height ?: layoutParams.height
    }

    /**
     * Uses the margin fields as the view's padding on the matching sides. Width and height are not
     * used here.
     */
    fun applyPadding(view: View) = view.setPadding(
        leftMargin ?: view.paddingLeft,
        topMargin ?: view.paddingTop,
        rightMargin ?: view.paddingRight,
        bottomMargin ?: view.paddingBottom
    )
}
