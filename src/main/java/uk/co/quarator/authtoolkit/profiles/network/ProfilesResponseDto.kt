package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a response missing any key still parses.
 */
@Keep
private data class ProfilesResponseDto(
    @SerializedName("profiles")
    val profiles: List<ProfileDto>?,
    @SerializedName("profileAdmin")
    val profileAdmin: ProfileAdminDto?,
    @SerializedName("permissions")
    val permissions: AdminPermissionsDto?,
    @SerializedName("tokens")
    val tokens: AdminTokensDto?,
)
