package app.containerpage

import android.view.MenuItem
import app.container4.LicensesViewModel
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage
import licenses.LicenseListView

/**
 * Shows the view model's licenses when the view is bound. It treats the toolbar home item as a
 * request to navigate up.
 */
class LicensesPresenter(private val licensesViewModel: LicensesViewModel,
						private val messageHandler: MessageHandler) {
	fun bindView(view: LicenseListView) {
		licensesViewModel.licenses.let {
			view.showLicenses(it)
		}
	}

	fun onOptionsItemSelected(item: MenuItem?): Boolean {
		// A null item gives a null id, which does not match, so the method returns false.
		if (item?.itemId == android.R.id.home) {
			messageHandler.handleMessage(NavigateUpMessage)
			return true
		}
		return false
	}

}
