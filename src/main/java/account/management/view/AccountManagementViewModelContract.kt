package account.management.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.session.StorageException
import app.profiles.ProfileEventListener
import app.profiles.switching.ProfileSwitchListener
import app.profiles.switching.ProfileSwitcher
import auth.signout.AdminProfile
import auth.signout.ProfileDependencies
import auth.signout.ProfileList
import auth.signout.ProfilePickerResult
import auth.signout.ProfileScreenMode
import auth.signout.ProfilesAndPermissions
import auth.signout.SignOutHandler
import profile.storage.SimpleStoreProfileStorage
import uk.co.quarator.authtoolkit.profiles.network.ProfilesFetchException
import uk.co.quarator.authtoolkit.profiles.network.ProfilesFetcher
import uk.co.quarator.authtoolkit.profiles.network.RemoteProfilesFetcher
import uk.co.quarator.iDAuth.v5.usercore.UserCore

/**
 * The profile screens' model: loads the account's profiles into uiState, switches to a tapped
 * profile, and holds what the sign-out screens share. Fetch results may arrive off the main
 * thread, so they are posted.
 */
abstract class AccountManagementViewModelContract(
    private val dependencies: ProfileDependencies,
) : ViewModel(), ProfileEventListener {
    abstract val isEligibleRegion: Boolean
    abstract val presentationType: ProfileScreenMode

    val uiState = MutableLiveData<ProfilesState>()
    val statusBarColor: Int? = dependencies.statusBarColour

    /**
     * True once a fetched list holds more than the admin.
     */
    var hasMultipleProfilesFlag: Boolean = false
        private set

    protected val signOutPerformer: SignOutHandler = dependencies.signOutPerformer
    protected val sessionRepository = SimpleStoreProfileStorage(dependencies.simpleStore)
    private val profilesFetcher: ProfilesFetcher = RemoteProfilesFetcher(
        dependencies.httpClient,
        dependencies.profilesListUrl,
        dependencies.simpleStore,
        dependencies.clientId,
        dependencies.cookieClearer,
    )
    private var fetchHandle: RemoteProfilesFetcher.FetchHandle? = null

    /**
     * Built on first use, because presentationType is set by the subclass.
     */
    private val itemMapper by lazy {
        ProfileItemMapper(presentationType, dependencies.defaultMoniker, dependencies.switchingEnabled)
    }

    fun loadProfiles() = fetchProfiles(ProfilesState.FetchingProfiles())

    /**
     * Shows the given state until the fetched list, or the stored admin alone when it fails.
     */
    private fun fetchProfiles(whileFetching: ProfilesState) {
        fetchHandle?.cancel()
        uiState.postValue(whileFetching)
        fetchHandle = profilesFetcher.fetchProfiles(object : RemoteProfilesFetcher.ProfilesFetchListener {
            override fun onProfilesFetched(profilesAndPermissions: ProfilesAndPermissions) {
                val profiles = profilesAndPermissions.profilesList
                hasMultipleProfilesFlag = profiles.size > 1
                val activeProfileId = sessionRepository.getActiveProfileId().getOrNull()?.value
                val items = itemMapper.buildItems(
                    profiles,
                    activeProfileId,
                    profilesAndPermissions.userCanCreate && isEligibleRegion,
                )
                // Without permission to switch, only the list of the admin's account is shown.
                uiState.postValue(
                    if (profilesAndPermissions.userCanSwitch) ProfilesState.ShowList(items)
                    else ProfilesState.ShowAdminOnly(items)
                )
            }

            override fun onFetchFailed(e: ProfilesFetchException) {
                uiState.postValue(ProfilesState.ShowFallbackList(fallbackItems()))
            }
        })
    }

    fun refreshProfiles() = loadProfiles()

    fun reloadProfiles() = loadProfiles()

    fun retryLoading() = loadProfiles()

    override fun onCleared() {
        fetchHandle?.cancel()
        super.onCleared()
    }

    fun cancelSelection() {
        fetchHandle?.cancel()
        uiState.postValue(ProfilesState.Finished(ProfilePickerResult.CANCELLED))
    }

    /**
     * Signing out reaches the sign-in service, so it is offered only while its flagpole is green.
     */
    fun canSignOut(): Boolean = dependencies.idFlagpoleIsGreen

    /**
     * After a refresh with no profile switching: ask whether to sign out.
     */
    protected fun signOutWithoutRefresh() {
        uiState.postValue(ProfilesState.Idle)
    }

    /**
     * After a refresh with profile switching: show the given state, then the profiles again.
     */
    protected fun signOutAfterRefreshing(showProfiles: ProfilesState) = fetchProfiles(showProfiles)

    protected fun cancelRefresh() {
        uiState.postValue(ProfilesState.Finished(ProfilePickerResult.CANCELLED))
    }

    /**
     * A child profile was tapped: it becomes the active profile with fresh tokens.
     */
    override fun onProfileRequested(profileId: String) {
        uiState.postValue(ProfilesState.Loading)
        ProfileSwitcher(dependencies.profileTokenRefresher, sessionRepository, object : ProfileSwitchListener {
            override fun onScreenShown() = profileChanged()

            override fun onGenericError() {
                uiState.postValue(ProfilesState.Hidden)
            }

            override fun onAuthError(e: StorageException) {
                uiState.postValue(ProfilesState.Hidden)
            }
        }).switchTo(profileId)
    }

    /**
     * The admin's own row was tapped: the active profile is dropped, so the admin is active again.
     */
    override fun onReady() {
        sessionRepository.clear()
        profileChanged()
    }

    private fun profileChanged() {
        dependencies.activeUserChangedListener.onSignOut()
        uiState.postValue(ProfilesState.Finished(ProfilePickerResult.USER_SELECTED))
    }

    /**
     * When the list cannot be fetched, the admin as stored on the device is shown alone.
     */
    private fun fallbackItems(): List<ProfileItemUIModel> {
        val userCore = dependencies.simpleStore.retrieveObjectForClass("USER_CORE", UserCore::class.java)
        val admin = AdminProfile(userCore?.displayName, userCore?.credential)
        return itemMapper.buildItems(ProfileList(listOf(admin)), null)
    }
}
