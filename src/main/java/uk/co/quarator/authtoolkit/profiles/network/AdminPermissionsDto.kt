package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import eb.c_2

@Keep
private data class AdminPermissionsDto(
    @field:c_2("create")
    val create: Boolean?,
    @field:c_2("switch")
    val switch: Boolean?
)
