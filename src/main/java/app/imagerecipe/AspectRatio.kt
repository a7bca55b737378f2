/*
 * Lists the supported image shapes as width and height units, each with the range of multipliers
 * allowed for it.
 */
package app.imagerecipe

enum class AspectRatio(
    val widthQuanta: Int,
    val heightQuanta: Int,
    val maxMultiplier: Int,
    val minMultiplier: Int
) {
    SQUARE(16, 16, 120, 1),
    WIDE(16, 9, 120, 1),
    /**
     * Portrait sizes run from 464x696 at multiplier 29 up to 816x1224 at 51.
     */
    PORTRAIT(16, 24, 51, 29);

    val ratio: Double = widthQuanta.toDouble() / heightQuanta.toDouble()
}
