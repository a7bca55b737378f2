package com.quarator.sounds.rms

/**
 * A path of the content API, relative to its root URL. Its string form is the path itself, so it
 * can be appended to the root URL.
 */
data class RmsRequest(val path: String) {
    override fun toString(): String = path
}
