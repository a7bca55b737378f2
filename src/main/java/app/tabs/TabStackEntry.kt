/*
 * Tab history record; only savedState is mutable, set when its tab is hidden.
 */
package app.tabs

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.sounds.ui.FragmentScreen

data class TabStackEntry(
    val tab: FragmentScreen,
    val arguments: Bundle?,
    var savedState: Fragment.SavedState? = null,
    val shouldFadeTransition: Boolean
)
