/*
 * Three-way state: enabled, disabled, or hidden.
 */
package app.playback.model

enum class ToggleState {
    ENABLED,
    DISABLED,
    HIDDEN
}
