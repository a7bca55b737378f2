package com.quarator.sounds.images.factory

/**
 * [ImageChefSupportedQuantisation] describes the width and height units used when sizing images.
 *
 * @property widthQuanta The image width unit.
 * @property heightQuanta The image height unit.
 */
internal enum class ImageChefSupportedQuantisation(val widthQuanta: Int, val heightQuanta: Int) {
    /**
     * [SQUARE] returns a factor of 16 suitable for maintaining a 1:1 or square aspect ratio.
     */
    SQUARE(16, 16),

    /**
     * [WIDE] returns a factor of 16 by 9 suitable for maintaining a 16:9 or wide aspect ratio.
     */
    WIDE(16, 9);

    /**
     * The aspect ratio of the Supported Quantisation.
     */
    val aspectRatio = widthQuanta.toDouble() / heightQuanta

    /**
     * The maximum multiplier before either dimension exceeds 1920.
     */
    val maximumMultiplier = minOf(1920 / widthQuanta, 1920 / heightQuanta)
}
