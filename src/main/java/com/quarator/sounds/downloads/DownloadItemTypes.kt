/*
 * Download item categories, each tagged with a fixed integer value.
 */
package com.quarator.sounds.downloads

enum class DownloadItemTypes(val value: Int) {
    FILE(1),
    DASH(2),
    LICENSE(3),
    HSS_REMEDIATING(7)
}
