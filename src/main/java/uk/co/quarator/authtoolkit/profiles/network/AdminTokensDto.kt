package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import eb.c_2

@Keep
private data class AdminTokensDto(
    @field:c_2("access_token")
    val accessToken: String?,
    @field:c_2("scope")
    val scope: String?,
    @field:c_2("id_token")
    val idToken: String?,
    @field:c_2("token_type")
    val tokenType: String?,
    @field:c_2("expires_in")
    val expiresIn: Long?,
    @field:c_2("refresh_token")
    val refreshToken: String?
)
