/*
 * Names two network kinds, Wi-Fi and cellular, as a plain enum.
 */
package app.device

enum class NetworkType2 {
    WIFI,
    CELLULAR
}
