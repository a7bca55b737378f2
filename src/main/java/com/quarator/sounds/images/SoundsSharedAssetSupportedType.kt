/*
 * Maps each asset type to the label exposed as an image's type.
 */
package com.quarator.sounds.images

@Suppress("unused")
internal enum class SoundsSharedAssetSupportedType(val value: String) {
    LOGO("colour"),
    BACKGROUND("background"),
    ;
}
