package account.management.view

/**
 * UI model for a profile item in the picker and manager screens.
 *
 * Centralizes UI logic based on profile state.
 *
 * @property profileId The unique identifier of the profile, or null for unlinked/CTA items.
 * @property monikerText Display name for the profile.
 * @property credentialText Credential text shown under the name.
 * @property avatarCharacter Initial character(s) for avatar icon.
 * @property hasTick Whether to show the tick/checkmark indicator for current profile.
 * @property hasSettings Whether to show the settings icon (for unlinked profiles in manager mode).
 * @property isCurrentlySelected Whether this is the currently selected profile (for highlighting).
 * @property isUnlinked Whether this is an unlinked profile (no profileId and not the create CTA).
 * @property isCreateCta Whether this is the "Add child" call-to-action item.
 */
data class ProfileItemUIModel(
    val monikerText: String,
    val credentialText: String = "",
    val avatarCharacter: String,
    val profileId: String? = null,
    val hasTick: Boolean = false,
    val hasSettings: Boolean = false,
    val isCurrentlySelected: Boolean = false,
    val isCreateCta: Boolean = false,
) {
    /**
     * Computed in the body, so it is not a constructor property: copy() cannot set it, and it is
     * recomputed from profileId and isCreateCta. Admin items carry no profileId, so every admin
     * row counts as unlinked.
     */
    val isUnlinked: Boolean = profileId == null && !isCreateCta
}
