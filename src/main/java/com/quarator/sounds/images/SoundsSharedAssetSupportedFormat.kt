/*
 * Lists the image formats the shared assets support, with their string values.
 */
package com.quarator.sounds.images

enum class SoundsSharedAssetSupportedFormat(val value: String) {
    PNG("png")
}
