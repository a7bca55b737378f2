/*
 * Hosts the account-management fragments and decides what the back button does from the topmost
 * fragment. onCreate picks one- or two-pane mode from a resource and applies the configured
 * status-bar colour. Closing a create-profile or settings fragment removes it and shows a new
 * AccountManagementFragment once no fragment remains.
 */
package uk.co.quarator.authtoolkit.profiles

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import auth.signout.ProfilePickerProvider
import account.management.view.AccountManagementFragment
import account.management.view.CreateProfileFragment
import account.management.view.FlagsViewModel
import account.management.view.GreetingFragment
import account.management.view.SettingsFragment
import com.quarator.sounds.R

class AccountManagementActivity : AppCompatActivity() {
    private val viewModel by viewModels<FlagsViewModel>()
    /**
     * Read from R.bool.twoPane on each onCreate, so it follows the current configuration.
     */
    private var isTwoPane: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isTwoPane = resources.getBoolean(R.bool.twoPane)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        try {
            requireConfig().statusBarColour?.let {
                window.statusBarColor = it
            }
        } catch (e: IllegalStateException) {
            // Missing dependencies mean the provider was never initialised, so the activity closes
            // instead of showing its screens.
            finish()
        }
        if (savedInstanceState == null || viewModel.adminVisible) {
            showDefaultFragmentIfEmpty()
        }
    }

    private fun showDefaultFragmentIfEmpty() {
        // The emptiness check stops a restored or still-attached fragment from being duplicated.
        if (supportFragmentManager.fragments.isEmpty()) {
            if (isTwoPane) {
                // Two-pane mode uses the fragment's own show call instead of adding it to the
                // content view.
                AccountManagementFragment().show(supportFragmentManager, null)
            } else {
                supportFragmentManager.commit {
                    add(
                        android.R.id.content,
                        AccountManagementFragment()
                    )
                }
            }
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.commit {
            remove(fragment)
        }
        supportFragmentManager.popBackStack()
        // Runs the removal and pop straight away, so the emptiness check below sees the updated
        // fragment list.
        supportFragmentManager.executePendingTransactions()
        showDefaultFragmentIfEmpty()
    }

    private fun handleFragmentBack(fragment: Fragment) {
        if (isTwoPane) {
            replaceFragment(fragment)
        } else {
            super.onBackPressed()
        }
    }

    override fun onBackPressed() {
        when (val fragment = supportFragmentManager.fragments.last()) {
            is AccountManagementFragment -> fragment.onDismissRequested()
            is GreetingFragment -> {
                requireConfig().activeUserChangedListener.onSignOut()
                finish()
            }
            is CreateProfileFragment -> {
                // A valid form swallows the back press, and only an invalid one leaves the screen.
                if (!fragment.isFormValid())
                    handleFragmentBack(fragment)
            }
            is SettingsFragment -> {
                // Set in the activity-scoped view model, which outlives recreation, before the
                // settings fragment is removed.
                viewModel.fallbackVisible = true
                replaceFragment(fragment)
            }
        }
    }

    private fun requireConfig() =
        ProfilePickerProvider.dependencies
            ?: throw IllegalStateException("Not initialised")
}
