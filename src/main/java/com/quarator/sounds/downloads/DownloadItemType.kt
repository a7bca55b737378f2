/*
 * Kinds of item a download can fetch: stream, image, station image.
 */
package com.quarator.sounds.downloads

enum class DownloadItemType {
    STREAM,
    IMAGE,
    STATION_IMAGE
}
