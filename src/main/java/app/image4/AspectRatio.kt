/*
 * Defines the supported aspect ratios, each given as width and height quanta plus the range of
 * whole multipliers a quantised size may use.
 */
package app.image4

enum class AspectRatio(
    widthQuantaProp: Int,
    heightQuantaProp: Int,
    val maxMultiplier: Int,
    val minMultiplier: Int
) {
    SQUARE(16, 16, 120, 1),
    WIDE(16, 9, 120, 1),
    PORTRAIT(16, 24, 51, 29);

    val ratio: Double = widthQuantaProp.toDouble() / heightQuantaProp.toDouble()
    val widthQuanta: Int = widthQuantaProp
    val heightQuanta: Int = heightQuantaProp
}
