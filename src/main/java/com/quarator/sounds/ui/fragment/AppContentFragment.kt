/*
 * Hosts the app's top-level content area and swaps its child between the sign-in and tab
 * navigation screens. Once the application has bootstrapped, the fragment gets the sign-in view
 * model and starts it listening. It then passes that model to a lifecycle-observing controller,
 * along with callbacks that replace fragments and change the activity window's background and
 * system-window fitting. onDestroyView undoes the observer registration and the listening.
 */
package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.core.view.WindowCompat
import androidx.fragment.app.viewModels

import com.quarator.sounds.R
import app.sounds.ui.TabNavigationFragment
import app.sounds.ui.replaceFragment
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.ui.viewcontroller.AppContentFragmentCallbacks
import com.quarator.sounds.ui.viewcontroller.AppContentFragmentController
import com.quarator.sounds.ui.viewmodel.SignInViewModel

class AppContentFragment : Fragment() {

    private var controller: AppContentFragmentController? = null
    private var signInViewModel: SignInViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped {
            // The delegate is lazy, so the bootstrapped application's view factory is read only
            // when the view model is first used inside this callback.
            val viewModel: SignInViewModel by viewModels { it.viewFactory }
            // The bootstrap callback can arrive after the fragment has been removed. Skipping it
            // then avoids touching the fragment manager, activity or lifecycle of a fragment that
            // is no longer attached.
            if (isAdded) {
                setSignInViewModel(viewModel)
            }
        }
        return inflater.inflate(R.layout.fragment_appcontent, container, false)
    }

    private fun setSignInViewModel(signInViewModel: SignInViewModel) {
        signInViewModel.startListening()
        val callbacks = object : AppContentFragmentCallbacks {
            override fun showSignInFragment() {
                this@AppContentFragment.replaceFragment(R.id.appcontent_fragment, "signinFragment", SignInFragment())
            }

            override fun showNavigationFragment() {
                this@AppContentFragment.replaceFragment(R.id.appcontent_fragment, "navigationFragment", TabNavigationFragment())
            }
        }
        val changeWindowBackground: (Int) -> Unit = { resId ->
            activity?.window?.setBackgroundDrawableResource(resId)
        }
        val changeDecorFitSystemWindowSettings: (Boolean) -> Unit = { fitSystemWindows ->
            activity?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, fitSystemWindows) }
        }
        val controller = AppContentFragmentController(lifecycle, callbacks, signInViewModel, changeWindowBackground, changeDecorFitSystemWindowSettings)
        // As an observer of this fragment's lifecycle, rather than its view's, the controller
        // receives events until it is removed in onDestroyView.
        lifecycle.addObserver(controller)
        this.controller = controller
        this.signInViewModel = signInViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
        controller?.let {
            lifecycle.removeObserver(it)
        }
        // This pairs with startListening in setSignInViewModel. If bootstrap never completed, both
        // fields are still null, so nothing is removed or stopped.
        signInViewModel?.stopListening()
    }

}
