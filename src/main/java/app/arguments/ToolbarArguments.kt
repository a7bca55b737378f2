/*
 * Stores whether to show the toolbar. getShowToolbar returns true when the flag was never written,
 * so showing is the default.
 */
package app.arguments

import android.os.Bundle

object ToolbarArguments {
    private const val KEY_SHOW_TOOLBAR = "show_toolbar"

    fun putShowToolbar(bundle: Bundle, showToolbar: Boolean) {
        bundle.putBoolean(KEY_SHOW_TOOLBAR, showToolbar)
    }

    fun getShowToolbar(bundle: Bundle): Boolean {
        return bundle.getBoolean(KEY_SHOW_TOOLBAR, true)
    }
}
