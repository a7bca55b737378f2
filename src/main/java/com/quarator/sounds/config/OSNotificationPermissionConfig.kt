package com.quarator.sounds.config

import Wb.i_2

import androidx.annotation.Keep

/**
 * promptEnabled has no default, so JSON without that key fails to parse.
 */
@i_2(generateAdapter = true)
@Keep
data class OSNotificationPermissionConfig(
    val promptEnabled: Boolean
)
