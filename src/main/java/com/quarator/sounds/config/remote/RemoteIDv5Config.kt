/*
 * Holds the four remote IDv5 settings and turns three of them, plus a caller-supplied redirect URL
 * and two fixed arguments, into a session ServiceDescriptor.
 */
package com.quarator.sounds.config.remote

import auth.IDv5ServiceDescriptor
import app.auth.session.ServiceDescriptor
import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class RemoteIDv5Config(
    val clientId: String,
    val userOrigin: String,
    val flagpoleUrl: String,
    val notificationsUrl: String) {

    fun createV5ServiceDescriptor(redirectUrl: String): ServiceDescriptor = IDv5ServiceDescriptor(
        redirectUrl,
        clientId,
        userOrigin,
        flagpoleUrl,
        "cap",
        false
    )
}
