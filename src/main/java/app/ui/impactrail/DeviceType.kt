/*
 * Two device kinds, phone and tablet, as plain constants without properties.
 */
package app.ui.impactrail

enum class DeviceType {
    PHONE,
    TABLET
}
