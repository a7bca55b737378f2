/*
 * Holds one enabled flag that defaults to false, with equality, hash and string form built only
 * from that flag.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DiscontinueListeningConfig(
    val enabled: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any other type, including a subclass-free lookalike with the same field, is unequal.
        if (other !is DiscontinueListeningConfig) return false

        // Equality depends on enabled alone, which matches the hash below, so equal instances
        // always share a hash code.
        if (enabled != other.enabled) return false

        return true
    }

    override fun hashCode(): Int {
        return enabled.hashCode()
    }

    override fun toString(): String {
        return "DiscontinueListeningConfig(enabled=$enabled)"
    }
}
