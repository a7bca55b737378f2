package app.image3

/**
 * Pixel sizes: LOGO entries are square, and HD entries are 16:9.
 */
enum class ImageSize(val width: Int, val height: Int) {
    LOGO_32(32, 32),
    LOGO_276(276, 276),
    LOGO_450(450, 450),
    HD_720P(1280, 720),
    HD_1080P(1920, 1080);

    /**
     * The square logos are the colour variant, the 16:9 sizes the background.
     */
    fun typeValue(): String = if (width == height) ImageVariant.LOGO.value else ImageVariant.BACKGROUND.value

    fun sizeValue(): String = "${width}x$height"

    fun formatValue(): String = ImageFormat.PNG.value

    companion object {
        /**
         * The smallest logo at least as wide as width, or the largest logo when none is.
         */
        fun fromWidth(width: Int): ImageSize {
            val logos = entries.filter { it.width == it.height }
            return logos.firstOrNull { it.width >= width } ?: logos.last()
        }

        /**
         * The entry whose size value, such as "276x276", is size; LOGO_276 when none is.
         */
        fun fromSize(size: String): ImageSize = entries.firstOrNull { it.sizeValue() == size } ?: LOGO_276
    }
}
