/*
 * Snaps a requested image size to a standard size. It picks the nearest AspectRatio, then scales
 * that ratio's units by the smallest whole multiplier that covers both dimensions, clamped to the
 * ratio's range.
 */
package app.imagerecipe

import kotlin.math.ceil
import kotlin.math.max

class RecipeQuantiser {
    private data class QuantisedRecipe(
        val width: Int,
        val height: Int,
        val applyBlur: Boolean
    ) : Recipe {
        override val key: String
            get() {
                val suffix = if (applyBlur) {
                    "_blur"
                } else {
                    ""
                }
                // The key is the width, an x, then the height, with _blur added for blurred
                // images, for example 368x207_blur.
                return "${width}x${height}${suffix}"
            }
    }

    private fun findClosestAspectRatio(width: Int, height: Int): AspectRatio {
        val requiredRatio = width.toDouble() / height.toDouble()
        // The distance is the absolute log2 of the ratio quotient, so being twice too wide weighs
        // the same as being twice too narrow. For 300x200 (1.5), WIDE at about 0.25 beats SQUARE
        // at about 0.58.
        return AspectRatio.values().minByOrNull {
            kotlin.math.abs(kotlin.math.log2(requiredRatio / it.ratio))
        } ?: error("None defined")
    }

    fun quantise(
        widthToQuantise: Int,
        heightToQuantise: Int,
        applyBlur: Boolean
    ): Recipe {
        val closestRatio = findClosestAspectRatio(widthToQuantise, heightToQuantise)

        val multiplierForWidth = ceil(widthToQuantise.toDouble() / closestRatio.widthQuanta).toInt()
        val multiplierForHeight =
            ceil(heightToQuantise.toDouble() / closestRatio.heightQuanta).toInt()
        val biggestMultiplier = max(multiplierForWidth, multiplierForHeight)

        // Clamping can go past the request: 100x150 maps to PORTRAIT with multiplier 7, which is
        // raised to the minimum of 29, giving 464x696.
        val clampedMultiplier =
            biggestMultiplier.coerceIn(closestRatio.minMultiplier, closestRatio.maxMultiplier)

        return QuantisedRecipe(
            closestRatio.widthQuanta * clampedMultiplier,
            closestRatio.heightQuanta * clampedMultiplier,
            applyBlur
        )
    }
}
