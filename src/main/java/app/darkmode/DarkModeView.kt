/*
 * Lets the presenter select and show theme options and receive choices without knowing the widgets
 * behind them.
 */
package app.darkmode

import androidx.appcompat.widget.Toolbar
import app.theme2.ThemeMode

interface DarkModeView {
    fun selectSystemMode()
    fun selectDarkMode()
    fun selectLightMode()
    fun setVisible(visible: Boolean)
    fun setDarkModeCallback(darkModeCallback: (ThemeMode) -> Unit)
    fun setToolbar(toolbarCallback: (Toolbar) -> Unit)
}
