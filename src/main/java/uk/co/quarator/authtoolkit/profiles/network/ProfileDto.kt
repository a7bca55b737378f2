package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import eb.c_2
import auth.signout.ChildProfile

@Keep
private data class ProfileDto(
    @field:c_2("id") val id: String?,
    @field:c_2("displayName") val displayName: String?
) {
    /**
     * Throws NullPointerException if id or displayName is null.
     */
    fun toProfile() = ChildProfile(id!!, displayName!!)
}
