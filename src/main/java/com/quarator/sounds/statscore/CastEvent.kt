/*
 * Two cast event values, CONNECT and DISCONNECT, kept under shrinking by @Keep.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class CastEvent {
    CONNECT,
    DISCONNECT
}
