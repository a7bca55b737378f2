package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import json.ConfigKey

/**
 * Every field is nullable, so a response missing any key still parses.
 */
@Keep
private data class ProfilesResponseDto(
    @ConfigKey("profiles")
    val profiles: List<ProfileDto>?,
    @ConfigKey("profileAdmin")
    val profileAdmin: ProfileAdminDto?,
    @ConfigKey("permissions")
    val permissions: AdminPermissionsDto?,
    @ConfigKey("tokens")
    val tokens: AdminTokensDto?,
)
