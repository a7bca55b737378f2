/*
 * Names the two menu places passed to the player listener's onMenuOpened callback.
 */
package playback.events

enum class MenuLocation {
    MAIN_PAGE,
    MORE_OPTIONS_MENU
}
