/*
 * Converts between the location enum and lowercase string values, matching strings exactly and
 * case-sensitively.
 */
package app.location

class DeviceLocationAdapter {
    /**
     * Only the exact strings "domestic" and "international" match, so "Domestic" or the cache
     * sentinel "Unknown" both give UNKNOWN.
     */
    fun parse(internationalExperienceName: String): DeviceLocation = when {
        internationalExperienceName == "domestic" -> DeviceLocation.DOMESTIC
        internationalExperienceName == "international" -> DeviceLocation.INTERNATIONAL
        else -> DeviceLocation.UNKNOWN
    }

    /**
     * The round trip holds for all three constants, because "unknown" parses back to UNKNOWN
     * through the else branch.
     */
    fun toValue(deviceLocation: DeviceLocation): String = when(deviceLocation) {
        DeviceLocation.DOMESTIC -> "domestic"
        DeviceLocation.INTERNATIONAL -> "international"
        DeviceLocation.UNKNOWN -> "unknown"
    }
}
