/*
 * Declares creating a LayoutParamOverrides from a Context.
 */
package app.sounds.snap

import android.content.Context
import app.textlayout.LayoutParamOverrides

interface SnapHelperFactory {
    fun createSnapHelper(context: Context) : LayoutParamOverrides

}
