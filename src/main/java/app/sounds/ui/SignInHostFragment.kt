/*
 * Hosts the sign-in flow inside a child fragment container. Once the application reports it is
 * bootstrapped, the fragment gets a SignInViewModel and builds a SignInGuard lifecycle observer.
 * That observer is handed callbacks that put either ContentFragment or TabNavigationFragment into
 * the container, plus lambdas that restyle the activity window. The view model's stopObserving in
 * setup is paired with startObserving in onDestroyView, where the guard is also removed.
 */
package app.sounds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.container4.SignInViewModel
import app.containerpage.SignInCallbacks
import app.containerpage.SignInGuard
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication

class SignInHostFragment : Fragment() {

    companion object

    /**
     * Both fields stay null until setUpSignIn runs, so onDestroyView's safe calls do nothing if
     * bootstrap never completed.
     */
    private var viewModel: SignInViewModel? = null
    private var observer: SignInGuard? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is only available once the application hands over its sounds context
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val signInViewModel: SignInViewModel by viewModels { soundsContext.viewFactory }
            // The bootstrap callback may arrive after the fragment has been detached, so setup is
            // skipped in that case.
            if (isAdded) {
                setUpSignIn(signInViewModel)
            }
        }
        // The layout is inflated right away, without waiting for bootstrap.
        return inflater.inflate(R.layout.fragment_tab_navigation_host_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        observer?.let { lifecycle.removeObserver(it) }
        viewModel?.startObserving()
    }

    private fun setUpSignIn(viewModel: SignInViewModel) {
        // Reversed by startObserving in onDestroyView.
        viewModel.stopObserving()

        val callbacks = object : SignInCallbacks {
            override fun showSignIn() {
                // Both callbacks target the same container id, each under its own tag.
                this@SignInHostFragment.replaceFragment(
                    R.id.fragmentHostContainer,
                    "signinFragment",
                    ContentFragment()
                )
            }

            override fun showNavigation() {
                this@SignInHostFragment.replaceFragment(
                    R.id.fragmentHostContainer,
                    "navigationFragment",
                    TabNavigationFragment()
                )
            }
        }

        val changeWindowBackground: (Int) -> Unit = { resId ->
            activity?.window?.apply {
                setBackgroundDrawableResource(resId)
            }
        }

        val applyStatusBarProperties: (Boolean) -> Unit = { isDarkMode ->
            activity?.window?.apply {
                // The flag is inverted: with isDarkMode true, the decor fits the system windows
                // and both bars use brandDarkBase; with false, content draws behind the bars and
                // they use foundationalColorStandard.
                val navIsDark = !isDarkMode
                WindowCompat.setDecorFitsSystemWindows(this, isDarkMode)
                statusBarColor = ContextCompat.getColor(context, if (navIsDark) R.color.cpsdk_sounds_app_ui_foundationalColorStandard else R.color.cpsdk_sounds_app_ui_brandDarkBase)
                navigationBarColor = ContextCompat.getColor(context, if (navIsDark) R.color.cpsdk_sounds_app_ui_foundationalColorStandard else R.color.cpsdk_sounds_app_ui_brandDarkBase)
            }
        }

        val observer = SignInGuard(
            lifecycle,
            callbacks,
            viewModel,
            changeWindowBackground,
            applyStatusBarProperties
        )

        // The references are stored so onDestroyView can undo this registration.
        lifecycle.addObserver(observer)
        this.observer = observer
        this.viewModel = viewModel
    }

}
