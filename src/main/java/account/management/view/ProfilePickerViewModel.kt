package account.management.view

import auth.signout.ProfileDependencies
import auth.signout.ProfileScreenMode

/**
 * The profile picker's model: the profiles to choose from, shown in picker mode.
 */
internal class ProfilePickerViewModel(
    dependencies: ProfileDependencies
) : AccountManagementViewModelContract(dependencies) {
    override val isEligibleRegion: Boolean = true
    override val presentationType: ProfileScreenMode = ProfileScreenMode.Picker
}
