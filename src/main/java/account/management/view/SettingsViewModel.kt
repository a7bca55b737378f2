/*
 * Exposes the settings URL from the dependencies and reports a settings event once for each view
 * model instance, when it is created.
 */
package account.management.view

import account.profile.ProfileEventReporter
import account.profile.SignInActions
import androidx.lifecycle.ViewModel
import auth.signout.ProfileDependencies

class SettingsViewModel(dependencies: ProfileDependencies) : ViewModel() {
    private val url = dependencies.settingsUrl
    fun getUrl() = url
    private val tracker: Lazy<SignInActions> = lazy {
        ProfileEventReporter(
            null,
            eventConsumer = dependencies.eventConsumerProvider.getConsumer(),
        )
    }
    /**
     * Reading tracker.value here builds the reporter at once, so the lazy wrapper defers nothing.
     */
    init {
        tracker.value.onSettings()
    }
}
