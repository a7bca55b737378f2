/*
 * Enumerates the shared image assets and gives each one a type label, a width-by-height size
 * string and a format label. Each constant builds these from its type, size and format enums. The
 * companion maps a requested size string to a background image, and maps a requested width to the
 * smallest logo that is at least that wide.
 */
package com.quarator.sounds.images

enum class SoundsSharedAssetSupportedImage (
    supportedType: SoundsSharedAssetSupportedType,
    supportedSize: SoundsSharedAssetSupportedSize,
    supportedFormat: SoundsSharedAssetSupportedFormat) {
    LOGO_32(
        SoundsSharedAssetSupportedType.LOGO,
        SoundsSharedAssetSupportedSize.LOGO_32,
        SoundsSharedAssetSupportedFormat.PNG
    ),
    LOGO_276(
        SoundsSharedAssetSupportedType.LOGO,
        SoundsSharedAssetSupportedSize.LOGO_276,
        SoundsSharedAssetSupportedFormat.PNG
    ),
    LOGO_450(
        SoundsSharedAssetSupportedType.LOGO,
        SoundsSharedAssetSupportedSize.LOGO_450,
        SoundsSharedAssetSupportedFormat.PNG
    ),
    BACKGROUND_720P(
        SoundsSharedAssetSupportedType.BACKGROUND,
        SoundsSharedAssetSupportedSize.HD_720P,
        SoundsSharedAssetSupportedFormat.PNG
    ),
    BACKGROUND_1080P(
        SoundsSharedAssetSupportedType.BACKGROUND,
        SoundsSharedAssetSupportedSize.HD_1080P,
        SoundsSharedAssetSupportedFormat.PNG
    );

    private val width = supportedSize.width
    private val height = supportedSize.height
    val type = supportedType.value
    /**
     * Builds the string that findBySize compares against, such as a width and height joined by a
     * lowercase x, so a caller's size must use exactly this form to match.
     */
    val size = "${width}x${height}"
    val format = supportedFormat.value

    companion object {
        /**
         * Finds the [SoundsSharedAssetSupportedImage] where the [SoundsSharedAssetSupportedImage.size] matches.
         */
        fun findBySize(size: String): SoundsSharedAssetSupportedImage {
            return when {
                // A string that matches neither background size falls back to BACKGROUND_720P, and
                // so does a logo's size string, so this never returns a logo.
                size == BACKGROUND_1080P.size -> BACKGROUND_1080P
                size == BACKGROUND_720P.size -> BACKGROUND_720P
                else -> BACKGROUND_720P
            }
        }

        /**
         * Finds the smallest logo SoundsSharedAssetSupportedImage whose width is at least the suggested width,
         * falling back to the largest logo.
         *
         * @param width The suggested width that is used to find the most suitable image.
         */
        fun findByWidth(width: Int): SoundsSharedAssetSupportedImage {
            return when {
                // Checks run from the smallest logo to the largest, so the first that fits wins. A
                // zero or negative width gives LOGO_32, and any width above LOGO_450's also gives
                // LOGO_450.
                width <= LOGO_32.width -> LOGO_32
                width <= LOGO_276.width -> LOGO_276
                width <= LOGO_450.width -> LOGO_450
                else -> LOGO_450
            }
        }
    }
}
