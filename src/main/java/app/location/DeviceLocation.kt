/*
 * A three-way location classification, where UNKNOWN stands for any value that is not recognised
 * as domestic or international.
 */
package app.location

enum class DeviceLocation {
    DOMESTIC,
    INTERNATIONAL,
    UNKNOWN
}
