/*
 * Opens a URL in a Custom Tab on behalf of a presenter. The presenter is set only through
 * attachPresenter, so the url extra read in onCreate reaches it only if Injection's attach has
 * supplied one by then. The presenter can call openCustomTab, which binds to the given browser
 * package's custom-tabs service and launches the URL once connected. Later data URIs that arrive
 * through onNewIntent are wrapped in LinkData and passed to the presenter. onDestroy detaches from
 * Injection and unbinds any service connection.
 */
package uk.co.quarator.authtoolkit.tabhost

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.quarator.sounds.R
import injection.Injection
import presentation.TabHostPresenter
import presentation.TabHostView
import links.LinkData

class CustomTabHostActivity : AppCompatActivity(), TabHostView {
    
    private var presenter: TabHostPresenter? = null
    private var serviceConnection: CustomTabsServiceConnection? = null

    private fun createSession(client: CustomTabsClient): CustomTabsSession? {
        val tabCallback = TabCallback()
        return client.newSession(tabCallback)
    }

    private fun unbindCustomTabService() {
        serviceConnection?.let {
            this@CustomTabHostActivity.unbindService(it)
        }
    }

    override fun openCustomTab(urlString : String, packageName : String) {
        serviceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                val session = createSession(client)
                val tabIntent = CustomTabsIntent.Builder(session).build()
                // The launch happens asynchronously, only after the bind succeeds and the service
                // reports a connection.
                tabIntent.launchUrl(this@CustomTabHostActivity, Uri.parse(urlString))
            }
            override fun onServiceDisconnected(name: ComponentName) {}
        }
        CustomTabsClient.bindCustomTabsService(this, packageName, serviceConnection!!)
    }

    override fun dismiss() {
        finish()
    }

    override fun detachPresenter() {
        presenter = null
    }

    override fun attachPresenter(presenter: TabHostPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injection.instance.attach(this)
        setContentView(R.layout.tab_host)
        // A missing package extra is still passed on as null; only a missing url skips the
        // presenter call.
        var packageName = intent.getStringExtra("pkg")
        var url = intent.getStringExtra("url")
        url?.let {
            presenter?.onUrlReceived(url, packageName)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Injection.instance.detach()
        // Nothing is unbound unless openCustomTab has created a connection.
        unbindCustomTabService()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // If the intent or its data is missing, the presenter receives null instead of a LinkData.
        var uriString = intent?.data?.toString()

        presenter?.onIntentReceived(
            uriString?.let { LinkData(it) }
        )
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResumed();
    }

    /**
     * It overrides nothing, so the session gets CustomTabsCallback's default empty handlers.
     */
    class TabCallback : CustomTabsCallback()
}
