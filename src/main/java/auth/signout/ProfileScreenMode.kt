/*
 * Selects between two screen modes: Picker or Manager.
 */
package auth.signout

enum class ProfileScreenMode {
    Picker,
    Manager
}
