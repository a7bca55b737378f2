/*
 * Enumerates auth failure kinds, each paired with a fixed camel-case description string that
 * differs from its constant name.
 */
package uk.co.quarator.smpan.auth

enum class AuthServiceErrorType(val description: String) {
    SELECTION_UNAVAILABLE("selectionUnavailable"),
    GEOLOCATION("geoIpRestricted"),
    INVALID_REQUEST("invalidRequest"),
    UNKNOWN("unknownError"),
    CANNOT_CONNECT_TO_SERVER("cannotConnectToAuthServer"),
    FAILED_TO_PARSE("parseError")
}
