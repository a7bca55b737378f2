/*
 * Lists where a device is judged to be: domestic, international or unknown.
 */
package com.quarator.sounds.internationalization

enum class DeviceLocation {
    DOMESTIC,
    INTERNATIONAL,
    UNKNOWN,
}
