package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep

/**
 * Denotes the implementation platform the experiment is running on.
 * For anything outside of these values, null will be returned.
 */
@Keep
enum class ImplementationPlatform {
    MOBILE,
    DATA;

    companion object {
        /**
         * Case-sensitive match. "Mobile", null or any other string gives null.
         */
        fun fromValue(jsonString: String?): ImplementationPlatform? = when (jsonString) {
            "mobile" -> MOBILE
            "data" -> DATA
            else -> null
        }
    }
}
