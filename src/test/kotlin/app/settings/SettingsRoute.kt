package app.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.start.AppScreen
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import com.quarator.sounds.ui.activity.MainActivity

/** The way a user reaches Settings and the screens it opens: the My Sounds tab, its toolbar's settings item, then rows by their words. */
object SettingsRoute {
    fun shown(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + shown(it.childFragmentManager) }

    /** The shown fragment of type [T] once its view is up, or null after the wait. */
    inline fun <reified T : Fragment> waitForScreen(activity: MainActivity): T? {
        AppScreen.waitUntil { shown(activity.supportFragmentManager).any { it is T && it.view != null } }
        return shown(activity.supportFragmentManager).lastOrNull { it is T && it.view != null } as T?
    }

    /** Taps the My Sounds tab, then the settings item of its toolbar. */
    fun openSettings(activity: MainActivity): SettingsDialogFragment {
        activity.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(2)!!.view.performClick()
        check(AppScreen.waitUntil { activity.findViewById<View>(R.id.action_settings)?.isShown == true }) { "My Sounds shows no settings item" }
        activity.findViewById<View>(R.id.action_settings)!!.performClick()
        return checkNotNull(waitForScreen<SettingsDialogFragment>(activity)) { "Settings did not open" }
    }

    /** The shown view under [root] that reads [text] (a button, or the row that holds the label), or null. */
    fun viewWithText(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return if (it.isClickable || !root.isClickable) it else root }
        return null
    }

    /** Taps the view under [root] that reads [text], once it shows. */
    fun tap(root: View, text: String) {
        check(AppScreen.waitUntil { viewWithText(root, text) != null }) { "no \"$text\" shows" }
        viewWithText(root, text)!!.performClick()
    }
}
