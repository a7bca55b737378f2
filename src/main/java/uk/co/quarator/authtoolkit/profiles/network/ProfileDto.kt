package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import auth.signout.ChildProfile

@Keep
private data class ProfileDto(
    @field:SerializedName("id") val id: String?,
    @field:SerializedName("displayName") val displayName: String?
) {
    /**
     * Throws NullPointerException if id or displayName is null.
     */
    fun toProfile() = ChildProfile(id!!, displayName!!)
}
