/*
 * The three theme choices that DarkModeSettings persists and reads back.
 */
package app.theme2

enum class ThemeMode {
    LIGHT,
    DARK,
    USE_DEVICE_SETTINGS
}
