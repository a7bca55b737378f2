/*
 * Enumerates the tappable settings entries, one value per link.
 */
package app.settings

enum class SettingsLink {
    FAQ,
    TERMS_AND_CONDITIONS,
    PRIVACY,
    PRIVACY_NOTICE,
    LICENSES,
    DOWNLOADS,
    DARK_MODE,
    PUSH_NOTIFICATIONS,
    DEBUG,
    ACCOUNT_SECTION
}
