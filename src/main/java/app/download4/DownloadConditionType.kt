/*
 * Keys naming each precondition that DownloadConditions evaluates and reports when unsatisfied.
 */
package app.download4

enum class DownloadConditionType {
    NETWORK_AVAILABLE,
    WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE,
    DOWNLOADS_ALLOWED,
}
