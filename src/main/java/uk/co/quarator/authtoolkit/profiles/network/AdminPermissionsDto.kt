package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
private data class AdminPermissionsDto(
    @field:SerializedName("create")
    val create: Boolean?,
    @field:SerializedName("switch")
    val switch: Boolean?
)
