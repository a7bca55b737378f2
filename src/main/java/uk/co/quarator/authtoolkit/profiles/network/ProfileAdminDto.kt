package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import auth.signout.AdminProfile

@Keep
private data class ProfileAdminDto(
    @field:SerializedName("displayName") val displayName: String?,
    @field:SerializedName("credential") val credential: String?
) {
    /**
     * Nulls pass straight through to AdminProfile.
     */
    fun toAdminProfile() = AdminProfile(displayName, credential)
}
