/*
 * Auth failure kinds; each description string is copied into AuthError and can serve as a failure
 * message.
 */
package auth

enum class AuthErrorType(val description: String) {
    SELECTION_UNAVAILABLE("selectionUnavailable"),
    GEOLOCATION("geoIpRestricted"),
    INVALID_REQUEST("invalidRequest"),
    UNKNOWN("unknownError"),
    CANNOT_CONNECT_TO_SERVER("cannotConnectToAuthServer"),
    FAILED_TO_PARSE("parseError")
}
