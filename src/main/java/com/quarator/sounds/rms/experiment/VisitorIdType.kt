/*
 * Kinds of visitor identifier that experiments and tracking entries are keyed by.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep

@Keep
enum class VisitorIdType {
    USER_ID, DEVICE_ID;

    companion object {
        /**
         * Null and unrecognised names both give null, and matching is exact and case-sensitive.
         */
        fun fromValue(value: String?) = try {
            if (value != null) valueOf(value) else null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
