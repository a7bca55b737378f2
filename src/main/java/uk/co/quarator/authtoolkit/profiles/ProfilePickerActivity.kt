/*
 * Single-pane host that adds an AccountManagementFragment to the content view and routes the back
 * button by the topmost fragment. Configuration comes from ProfileListProvider, and if it is unset
 * the activity finishes during onCreate. Dismissal goes to the picker fragment, while a greeting
 * screen signs the user out and closes.
 */
package uk.co.quarator.authtoolkit.profiles

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import auth.signout.ProfileListProvider
import account.management.view.AccountManagementFragment
import account.management.view.CreateProfileFragment
import account.management.view.FlagsViewModel
import account.management.view.GreetingFragment

class ProfilePickerActivity : AppCompatActivity() {
    private val viewModel by viewModels<FlagsViewModel>()

    /**
     * After recreation the fragment manager restores fragments, so the picker is only re-added on
     * a fresh start or while adminVisible is set and no picker was restored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        try {
            requireConfig().statusBarColour?.let {
                window.statusBarColor = it
            }
        } catch (e: IllegalStateException) {
            finish()
        }
        if (savedInstanceState == null || (viewModel.adminVisible &&
                supportFragmentManager.fragments.none { it is AccountManagementFragment })) {
            showProfilePicker()
        }
    }

    private fun showProfilePicker() {
        supportFragmentManager.commit {
            add(
                android.R.id.content,
                AccountManagementFragment()
            )
        }
    }

    /**
     * Throws IllegalStateException when ProfileListProvider has no dependencies. onCreate catches
     * it, but onBackPressed does not.
     */
    private fun requireConfig() = ProfileListProvider.dependencies
        ?: throw IllegalStateException("Not initialised")

    override fun onBackPressed() {
        // Dispatches on the last fragment in the manager's list, which is the most recently added
        // one.
        when (val fragment = supportFragmentManager.fragments.last()) {
            is AccountManagementFragment -> fragment.onDismissRequested()
            is GreetingFragment -> {
                requireConfig().activeUserChangedListener.onSignOut()
                finish()
            }
            is CreateProfileFragment -> {
                // A valid form keeps the user on screen. An invalid one falls through to the
                // default back handling, which pops the back stack or finishes.
                if (!fragment.isFormValid())
                    super.onBackPressed()
            }
        }
    }

}
