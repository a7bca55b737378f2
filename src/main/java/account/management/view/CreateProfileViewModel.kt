/*
 * Drives the create-profile screen by holding the chosen date of birth, checking the display name
 * and age, and then asking RemoteProfilesCreator to create the profile. The UI hears back through
 * two LiveData streams. A date arrives through onDateSet and a submit goes through submitName.
 * Results come back through the listener callbacks this object implements, which use postValue and
 * so may be called off the main thread. When onProfileFailed hands over a profile id, a new
 * ProfileSwitcher is built to switch to it, with this view model again as its listener.
 */
package account.management.view

import account.profile.ProfileEventReporter
import account.profile.ProfileFlowListener
import app.auth.session.AuthEnvironment
import app.auth.session.StorageException
import app.network4.RequestExecutor
import app.profiles.ProfileErrorListener
import app.profiles.switching.DateFormatter
import app.profiles.switching.ProfileSwitchListener
import app.profiles.switching.ProfileSwitcher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import auth.signout.AgeRestriction
import auth.signout.DateOfBirth
import auth.signout.ProfileDependencies
import cookies.CookieClearer
import profile.storage.SimpleStoreProfileStorage
import uk.co.quarator.authtoolkit.profiles.network.CreateProfileResult
import uk.co.quarator.authtoolkit.profiles.network.RemoteProfilesCreator
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import java.util.Calendar

class CreateProfileViewModel(
    dependencies: ProfileDependencies
) : ViewModel(), ProfileErrorListener, ProfileSwitchListener {

    private val clientId: String = dependencies.profilesCreateUrl
    private val appConfig: RequestExecutor = dependencies.httpClient
    private val tokenStore: CookieClearer = dependencies.cookieClearer
    private val simpleStore: SimpleStore = dependencies.simpleStore
    private val authService: AuthEnvironment = dependencies.profileTokenRefresher

    private val profilesService = SimpleStoreProfileStorage(dependencies.simpleStore)
    /**
     * The creator gets this view model as its listener, so its results arrive in the callbacks at
     * the end of this class.
     */
    private val remoteProfilesCreator = RemoteProfilesCreator(this, appConfig, tokenStore, clientId, simpleStore)
    /**
     * Although lazy, the reporter is built during construction, because init calls analytics
     * straight away.
     */
    private val analyticsLazy = lazy { ProfileEventReporter(null, dependencies.eventConsumerProvider.getConsumer()) }
    private val analytics: ProfileFlowListener by analyticsLazy

    /**
     * Set by submitName and cleared only in onError; read through isSubmittingNow.
     */
    private var isSubmitting = false
    val uiEvents = MutableLiveData<DateOfBirthState>()
    val validationState = MutableLiveData<OutcomeState>()

    /**
     * Null until onDateSet runs; buildBirthDate depends on it being set.
     */
    private var dateOfBirth: Calendar? = null

    init {
        analytics.onCreateProfile()
    }

    /**
     * A fresh ProfileSwitcher is built on every call, with this object receiving its switch
     * callbacks.
     */
    private fun createProfile(profileId: String) {
        val profileSwitcher = ProfileSwitcher(
            authService,
            profilesService,
            this
        )
        profileSwitcher.switchTo(profileId)
    }

    /**
     * Call only after validateDateOfBirth has returned true, or the !! throws. Calendar.MONTH is
     * zero-based, so a March date reads as 2 and is stored as 3.
     */
    private fun buildBirthDate(): DateOfBirth {
        val cal = dateOfBirth!!
        return DateOfBirth(
            dateOfBirthDay = cal.get(Calendar.DAY_OF_MONTH),
            dateOfBirthMonth = cal.get(Calendar.MONTH) + 1,
            dateOfBirthYear = cal.get(Calendar.YEAR)
        )
    }

    /**
     * A null or empty name posts Cancelled and stops the submit; a name of only spaces passes.
     */
    private fun validateName(displayName: String?): Boolean {
        if (displayName == null || displayName.isEmpty()) {
            validationState.value = OutcomeState.Cancelled
            return false
        }
        return true
    }

    /**
     * Returns true only when a date is set and AgeRestriction.isUnder13 returns true for it. With
     * no date it posts Idle, and when isUnder13 is false it posts Success.
     */
    fun validateDateOfBirth(): Boolean {
        val cal = dateOfBirth
        if (cal == null) {
            validationState.value = OutcomeState.Idle
            return false
        }
        if (!AgeRestriction.isUnder13(cal.time)) {
            validationState.value = OutcomeState.Success
            return false
        }
        return true
    }

    /**
     * The name check runs first, so when both fields are bad only the name outcome is posted. The
     * !! on displayName holds because validateName already rejected null.
     */
    fun submitName(displayName: String?) {
        if (!validateName(displayName)) return
        if (!validateDateOfBirth()) return

        isSubmitting = true
        uiEvents.value = DateOfBirthState.Cleared
        remoteProfilesCreator.createProfile(displayName!!, buildBirthDate())
    }

    fun getDateOfBirth(): Calendar? = dateOfBirth

    fun isSubmittingNow(): Boolean = isSubmitting

    /**
     * month is zero-based, as Calendar.set expects and DatePickerDialog supplies, and the time of
     * day stays at the current moment. Both uiEvents values are set synchronously, so an active
     * observer sees Selected with the formatted date and then Unset.
     */
    fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance().apply {
            set(year, month, dayOfMonth)
        }
        dateOfBirth = date

        val formatted = DateFormatter.format(date)
        uiEvents.value = DateOfBirthState.Selected(formatted)
        uiEvents.value = DateOfBirthState.Unset

        val cal = dateOfBirth
        if (cal != null) {
            // When this is false, an add-profile error is logged and the same Success state that
            // validateDateOfBirth posts is sent, before any submit happens.
            val valid = AgeRestriction.isUnder13(cal.time)
            if (!valid) {
                analytics.onAddProfileError()
                validationState.value = OutcomeState.Success
                return
            }
        }
    }

    /**
     * Every result clears isSubmitting first. MissingProfileIdError and ProfileSuccessNotice both
     * map to Empty, while the other kinds carry their message into Error, Warning or Failure.
     * Because postValue is used, if two results are posted before the main thread runs, only the
     * last is delivered.
     */
    override fun onError(error: CreateProfileResult) {
        isSubmitting = false
        when (error) {
            is CreateProfileResult.MissingProfileIdError,
            is CreateProfileResult.ProfileSuccessNotice -> {
                validationState.postValue(OutcomeState.Empty)
            }
            is CreateProfileResult.DisplayNameError -> {
                validationState.postValue(OutcomeState.Error(error.displayNameMessage))
            }
            is CreateProfileResult.GeneralError -> {
                validationState.postValue(OutcomeState.Warning(error.message))
            }
            is CreateProfileResult.DateOfBirthError -> {
                validationState.postValue(OutcomeState.Failure(error.dateOfBirthMessage))
            }
        }
    }

    override fun onProfileFailed(profileId: String) {
        createProfile(profileId)
    }

    override fun onScreenShown() {
        analytics.onConfirmProfile()
        uiEvents.postValue(DateOfBirthState.Editing)
    }

    override fun onGenericError() {
        validationState.postValue(OutcomeState.Empty)
    }

    /**
     * The exception is not inspected; auth and generic errors both post Empty.
     */
    override fun onAuthError(e: StorageException) {
        validationState.postValue(OutcomeState.Empty)
    }
}
