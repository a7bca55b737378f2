package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import eb.c_2
import auth.signout.AdminProfile

@Keep
private data class ProfileAdminDto(
    @field:c_2("displayName") val displayName: String?,
    @field:c_2("credential") val credential: String?
) {
    /**
     * Nulls pass straight through to AdminProfile.
     */
    fun toAdminProfile() = AdminProfile(displayName, credential)
}
