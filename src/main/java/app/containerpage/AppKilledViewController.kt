/*
 * Drives a StoreLinksController as the app-killed screen. showAppKilledScreen makes it visible,
 * fills it from the AppKilledViewModel and records a page view, while dismiss hides it. Listeners
 * installed during construction open tapped store links and the additional button's link through
 * ACTION_VIEW intents. appStatusViewModel is lateinit and must be set before the screen is shown
 * or its button is used.
 */
package app.containerpage

import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import app.container4.AppKilledViewModel
import app.ui.StoreLinksController
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

class AppKilledViewController(
    val appKilledView: StoreLinksController
) {

    fun dismiss() {
        appKilledView.hide()
    }

    /**
     * Shows the app killed screen with its content and tracks the page view.
     */
    fun showAppKilledScreen() {
        // Show the app killed screen
        appKilledView.show()
        // The argument order must match showStoreLinks: title, message, links, whether the extra
        // button is enabled, and then its title.
        appKilledView.showStoreLinks(
            appStatusViewModel.appKilledTitle,
            appStatusViewModel.appKilledMessage,
            appStatusViewModel.appStoreLinks,
            appStatusViewModel.isAdditionalButtonEnabled(),
            appStatusViewModel.appKilledAdditionalButtonTitle
        )
        // The page view is recorded on every call, so repeated calls record repeated views.
        appStatusViewModel.trackPage(Page(PageType.APPKILLED))
    }

    private val linkListener = object : StoreLinksController.LinkListener {
        override fun onLinkClick(url: String) {
            val openLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
            // and nothing catches it here.
            ContextCompat.startActivity(appKilledView.binding.root.context, openLinkIntent, null)
        }
    }
    private val dismissListener = object : StoreLinksController.DismissListener {
        override fun onDismiss() {
            // This reads appKilledAdditionalButtonLink at tap time, so it opens whatever link the
            // view model holds then.
            val openLinkIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(appStatusViewModel.appKilledAdditionalButtonLink)
            )
            ContextCompat.startActivity(appKilledView.binding.root.context, openLinkIntent, null)
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so both listeners already
     * exist when they are assigned here.
     */
    init {
        appKilledView.linkListener = linkListener
        appKilledView.dismissListener = dismissListener
    }

    lateinit var appStatusViewModel: AppKilledViewModel
}
