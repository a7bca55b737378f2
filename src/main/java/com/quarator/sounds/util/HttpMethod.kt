/*
 * Enumerates three HTTP verbs, plus UNKNOWN for any other method.
 */
package com.quarator.sounds.util

enum class HttpMethod {
    GET, POST, DELETE, UNKNOWN
}
