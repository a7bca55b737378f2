/*
 * A closed set of states for the profile picker screen. Four of them carry data: three hold the
 * items to show and one holds the final ProfilePickerResult. The rest are plain singleton markers,
 * and sealing lets a `when` over the state be exhaustive.
 */
package account.management.view

import auth.signout.ProfilePickerResult

sealed class ProfilesState {
    object Idle : ProfilesState()
    /**
     * visibleLoading defaults to true unless a caller passes false.
     */
    data class FetchingProfiles(
        val visibleLoading: Boolean = true,
    ) : ProfilesState()
    object Loading : ProfilesState()
    data class ShowList(
        val items: List<ProfileItemUIModel>,
    ) : ProfilesState()
    data class ShowFallbackList(
        val items: List<ProfileItemUIModel>,
    ) : ProfilesState()
    data class ShowAdminOnly(
        val items: List<ProfileItemUIModel>,
    ) : ProfilesState()
    data class Finished(
        val outcome: ProfilePickerResult,
    ) : ProfilesState()
    object Error : ProfilesState()
    object Dismissed : ProfilesState()
    object Hidden : ProfilesState()
}
