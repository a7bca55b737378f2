/*
 * Declares one render call on a parent view; isTwoTextView defaults to false.
 */
package app.textlayout

import android.view.View

interface TextLayouter {
    fun renderOnPreDraw(parentView: View, isTwoTextView: Boolean = false)
}
