package com.quarator.sounds.stats

/**
 * What the app was doing when an error was reported.
 */
enum class ErrorCategory {
    UNKNOWN,
    GET_MODULE_LIST
}
