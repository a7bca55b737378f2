/*
 * Shows a settings page in a WebView whose address comes from a SettingsViewModel. The view model
 * is fetched in onCreate, before onViewCreated sets up the toolbar and the web view, so getUrl is
 * available during setup. The web view is built off-screen and starts loading at once. A spinner
 * stays visible until the first onPageFinished, which hides it and inserts the web view into the
 * container; firstLoad then keeps later page loads from touching the layout.
 */
package account.management.view

import com.quarator.sounds.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import auth.signout.SignOutViewModelProvider

class SettingsFragment : Fragment() {
    private lateinit var settingsWebView: WebView
    private lateinit var loadingSpinner: ProgressBar
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Reset to true in setUpWebView, so a recreated view attaches its new web view again.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A ClassCastException is thrown here if the provider returns a different ViewModel type.
        settingsViewModel = SignOutViewModelProvider.getSignOutViewModel(this) as SettingsViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.settings_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingSpinner = requireView().findViewById(R.id.settingsLoadingSpinner)
        loadingSpinner.visibility = View.VISIBLE
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_arrow)
        // This sets the status bar colour of the whole host activity, not only this fragment.
        requireActivity().window.statusBarColor =
            ContextCompat.getColor(requireContext(), R.color.statusBar)
        toolbar.setNavigationOnClickListener {
            goBack(it)
        }
        setUpWebView()
    }

    private fun goBack(view: View) {
        activity?.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView() {
        firstLoad = true
        settingsWebView = WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(webView: WebView?, url: String?) {
                    super.onPageFinished(webView, url)
                    // The web view is only attached to its container once the first page has loaded
                    if (firstLoad) {
                        firstLoad = false
                        loadingSpinner.visibility = View.GONE
                        // view is null if the fragment's view was destroyed before the page
                        // finished, and then the safe call skips the attachment.
                        val flWebContainer = view?.findViewById<ViewGroup>(R.id.settingsContainer)
                        val params = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // MATCH_PARENT on both axes makes the web view fill the container.
                        settingsWebView.layoutParams = params
                        flWebContainer?.addView(settingsWebView)
                    }
                }
            }
        }
        // Loading begins before the web view is attached, and its first completion triggers the
        // attach above.
        settingsWebView.loadUrl(settingsViewModel.getUrl())
    }
}
