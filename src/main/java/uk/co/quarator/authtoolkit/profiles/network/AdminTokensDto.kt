package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
private data class AdminTokensDto(
    @field:SerializedName("access_token")
    val accessToken: String?,
    @field:SerializedName("scope")
    val scope: String?,
    @field:SerializedName("id_token")
    val idToken: String?,
    @field:SerializedName("token_type")
    val tokenType: String?,
    @field:SerializedName("expires_in")
    val expiresIn: Long?,
    @field:SerializedName("refresh_token")
    val refreshToken: String?
)
