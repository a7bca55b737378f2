package account.management.view

import auth.signout.AdminProfile
import auth.signout.ChildProfile
import auth.signout.ProfileList
import auth.signout.ProfileScreenMode

/**
 * Maps a list of profiles into UI models for the profile picker and manager screens.
 *
 * Converts profile list data into UiModels with proper display names, initials, and state flags.
 * Handles currently-active profile highlighting.
 *
 * Mode-aware logic for AdminProfile:
 * - PICKER: Uses displayName, falling back to credential, then the default moniker
 * - MANAGER: Same headline order, with the credential shown under the displayName
 *
 * @param mode The profile screen mode (Picker or Manager) to apply mode-specific logic
 * @param defaultMoniker Default display name when profile name is missing
 * @param switchingEnabled Whether profile switching is enabled (toggles tick visibility)
 */
class ProfileItemMapper(
    private val mode: ProfileScreenMode,
    private val defaultMoniker: String,
    private val switchingEnabled: Boolean,
) {
    /**
     * Builds a list of UI models for all profiles, optionally appending an "Add child" CTA.
     *
     * @param profilesList List of AdminProfile or ChildProfile objects to render
     * @param activeProfileId ID of the currently-active profile (for highlighting)
     * @param canCreateProfile Whether to show the "Add child" option
     * @return List of UI models with profiles, CTA (if allowed), and highlighting applied
     */
    fun buildItems(
        profilesList: ProfileList,
        activeProfileId: String?,
        canCreateProfile: Boolean = false
    ): List<ProfileItemUIModel> {
        val items = mutableListOf<ProfileItemUIModel>()

        // Rows keep the order of profilesList; only the active row is moved later.
        profilesList.forEach { profile ->
            val item = when (profile) {
                is AdminProfile -> createAdminItem(profile)
                is ChildProfile -> createAuthItem(profile)
            }
            items.add(item)
        }

        // Marking runs before the CTA is appended, so the CTA is always last and never matched as
        // active. A null activeProfileId matches the first row without a profileId, which is the
        // first admin row.
        val updatedItems = markActiveFirst(items, activeProfileId)
        return if (canCreateProfile) addCreateItem(updatedItems) else updatedItems
    }

    /**
     * Creates a UI model for an AdminProfile - mode-aware logic.
     *
     * PICKER: Uses displayName, or credential when displayName is missing
     * MANAGER: Like PICKER, with the credential as secondary text under the displayName
     *
     * @param profile AdminProfile with displayName and credential
     * @return UI model with formatted display name and initials
     */
    private fun createAdminItem(profile: AdminProfile): ProfileItemUIModel {
        // This when is an expression, so it must cover every mode.
        return when (mode) {
            ProfileScreenMode.Picker -> createPickerItem(profile)
            ProfileScreenMode.Manager -> createManagerItem(profile)
        }
    }

    /**
     * Creates a UI model for a ChildProfile.
     *
     * @param profile ChildProfile with profileId and displayName
     * @return UI model with formatted display name and initials
     */
    private fun createAuthItem(profile: ChildProfile): ProfileItemUIModel {
        // ifEmpty replaces only an empty name; a whitespace-only name is kept as shown.
        val displayText = profile.displayName.ifEmpty { defaultMoniker }
        // Only child rows get a profileId, which is what makes them linked and tappable for
        // activation.
        return ProfileItemUIModel(
            monikerText = displayText,
            credentialText = "",  // ChildProfile never has credentials
            avatarCharacter = Initials.forName(displayText),
            profileId = profile.profileId
        )
    }

    /**
     * MANAGER mode: displayName-first, with the credential as secondary text.
     *
     * @param profile AdminProfile to create UI model from
     * @return UI model with mode-aware text fields
     */
    private fun createManagerItem(profile: AdminProfile): ProfileItemUIModel {
        // Null and empty are treated the same, so both fall through to the next source.
        val displayName = profile.displayName ?: ""
        val credential = profile.credential ?: ""

        // This differs from the picker only in the first branch, where the credential becomes the
        // secondary text. Example: displayName "Sam", credential "sam@x" gives headline "Sam" and
        // subhead "sam@x". With no displayName, the credential moves up and the subhead stays
        // empty.
        return when {
            // Has displayName: displayName as headline, credential as subhead
            displayName.isNotEmpty() -> ProfileItemUIModel(
                monikerText = displayName,
                credentialText = credential,
                avatarCharacter = Initials.forName(displayName)
            )
            // No displayName but has credential: credential as headline, no credential text field
            credential.isNotEmpty() -> ProfileItemUIModel(
                monikerText = credential,
                credentialText = "",
                avatarCharacter = Initials.forName(credential)
            )
            // Fallback: default moniker
            else -> ProfileItemUIModel(
                monikerText = defaultMoniker,
                credentialText = "",
                avatarCharacter = Initials.forName(defaultMoniker)
            )
        }
    }

    /**
     * PICKER mode: displayName-first logic without credential text.
     *
     * @param profile AdminProfile to create UI model from
     * @return UI model with a single display text
     */
    private fun createPickerItem(profile: AdminProfile): ProfileItemUIModel {
        val displayName = profile.displayName ?: ""
        val credential = profile.credential ?: ""

        return when {
            // Prefer displayName
            displayName.isNotEmpty() -> ProfileItemUIModel(
                monikerText = displayName,
                credentialText = "",
                avatarCharacter = Initials.forName(displayName)
            )
            // Fall back to credential if displayName missing
            credential.isNotEmpty() -> ProfileItemUIModel(
                monikerText = credential,
                credentialText = "",
                avatarCharacter = Initials.forName(credential)
            )
            // Fall back to default if both missing
            else -> ProfileItemUIModel(
                monikerText = defaultMoniker,
                credentialText = "",
                avatarCharacter = Initials.forName(defaultMoniker)
            )
        }
    }

    /**
     * Adds an "Add child" call-to-action item at the end of the list.
     */
    private fun addCreateItem(items: List<ProfileItemUIModel>): List<ProfileItemUIModel> {
        // Works on a copy, so the caller's list is left unchanged.
        val list = items.toMutableList()
        list.add(
            ProfileItemUIModel(
                monikerText = "Add child",
                credentialText = "",
                avatarCharacter = "X",
                profileId = null,
                isCreateCta = true
            )
        )
        return list
    }

    /**
     * Arrange items so the active profile is first and marked as selected.
     *
     * Finds the item matching activeProfileId, marks it as selected, and moves it to the front.
     * Returns an unchanged copy of the items if no profile matches the active ID.
     *
     * @param items List of UI models to reorganize
     * @param activeProfileId ID of the active profile, or null if none
     * @return List with active profile highlighted and moved first
     */
    private fun markActiveFirst(items: List<ProfileItemUIModel>, activeProfileId: String?): List<ProfileItemUIModel> {
        // Only the first match is used. If IDs repeat, later rows with the same ID stay unmarked.
        val activeIndex = items.indexOfFirst { it.profileId == activeProfileId }
        val mutable = items.toMutableList()

        if (activeIndex != -1) {
            // Removing and reinserting at 0 keeps the others in order. Example: [A, B, C] with C
            // active becomes [C, A, B].
            val active = mutable.removeAt(activeIndex)
            mutable.add(0, active.copy(
                isCurrentlySelected = true,
                hasTick = mode == ProfileScreenMode.Manager && switchingEnabled,  // Only show tick in manager when profile switching enabled
                hasSettings = active.isUnlinked && mode == ProfileScreenMode.Manager
            ))
        }

        // Rows other than the active one keep hasTick, hasSettings and isCurrentlySelected false.
        // So at most one row shows the tick or settings, and only in manager mode.
        return mutable
    }
}
