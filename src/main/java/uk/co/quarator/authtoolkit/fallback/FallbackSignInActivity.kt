/*
 * Shows a sign-in page in a WebView and turns the redirect it intercepts into an auth result for
 * the callback held by the sign-in view model. onCreate gets the view model and its URL before
 * loadAuthPage builds the view, so both lateinit fields are set before the page loads. The view
 * model's web client reports redirects to this activity through onUrlIntercepted, and onDestroy
 * clears that listener so the client stops referring to a destroyed activity. Back and up
 * navigation both end in onCancelled.
 */
package uk.co.quarator.authtoolkit.fallback

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import uk.co.quarator.authtoolkit.domain.AuthResponse
import auth.DeepLinkUri
import kotlinx.coroutines.launch
import signin.RedirectInterceptingClient
import signin.SignInConfig
import signin.SignInViewModel
import signin.UrlInterceptListener
import uk.co.quarator.authtoolkit.R

class FallbackSignInActivity : AppCompatActivity(), UrlInterceptListener {
    private lateinit var fallbackSignInViewModel: SignInViewModel
    private lateinit var authUrl: String
    private var webClient: RedirectInterceptingClient? = null

    private fun loadAuthPage() {
        setContentView(R.layout.activity_fallback_sign_in)
        setupActionBar()
        val webView = createWebView()
        // Setting this activity as the client's listener is what routes intercepted redirects to
        // onUrlIntercepted; if the view model has no client, the page loads with the WebView
        // default.
        webClient = fallbackSignInViewModel.webViewClient?.also {
            it.listener = this
        }
        webClient?.let(webView::setWebViewClient)
        webView.loadUrl(this.authUrl)
    }

    private fun setupActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.sign_in_title)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(): WebView {
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        val container =  findViewById<ViewGroup>(R.id.container)
        webView.layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        container.addView(webView)
        return webView
    }

    override fun onUrlIntercepted(url: String) {
        val deepLinkUri = DeepLinkUri(url)
        // Only a URL carrying a token produces a result, handed on as an AuthResponse with the
        // token and the pseudonym.
        deepLinkUri.token?.let {
        AuthResponse(it, deepLinkUri.userPseudonym).also {
                    lifecycleScope.launch {
                        // The exchange runs in lifecycleScope, and a null result is handled the
                        // same as an unsuccessful one, going to onTokenFailure.
                        val isValidAuth = fallbackSignInViewModel.callback?.exchangeToken(it)
                        if (isValidAuth != null && isValidAuth.isSuccess) {
                            fallbackSignInViewModel.callback?.onAuthComplete(it, null)
                        } else {
                            fallbackSignInViewModel.callback?.onTokenFailure()
                        }
                    }
            }
        }
        // The activity closes on every intercepted URL, with or without a token, without waiting
        // for the exchange.
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes the up arrow through onBackPressed so it also reports cancellation.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so the callback is told of cancellation once that
        // handling is done.
        fallbackSignInViewModel.callback?.onCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fallback_sign_in)
        fallbackSignInViewModel = SignInConfig.createViewModel(this) as SignInViewModel
        authUrl = fallbackSignInViewModel.url
        loadAuthPage()
    }

    override fun onDestroy() {
        webClient?.listener = null
        super.onDestroy()
    }
}
