/*
 * Snaps a requested pixel size to the nearest AspectRatio and a whole multiple of its quanta, so
 * nearby sizes map to the same ImageRecipe key. quantise picks the ratio first, then scales both
 * quanta by one clamped multiplier.
 */
package app.image4

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.log2
import kotlin.math.max

class RecipeQuantiser {

    private fun closestRatio(width: Int, height: Int): AspectRatio {
        val attemptedRatio = width.toDouble() / height.toDouble()

        // Distance is measured on a logarithmic scale, so 2:1 and 1:2 are equally far from 1:1
        return AspectRatio.values()
            .minByOrNull { candidateRatio -> abs(log2(attemptedRatio / candidateRatio.ratio)) }
            ?: throw IllegalStateException("None defined")
    }

    fun quantise(widthToQuantise: Int, heightToQuantise: Int): ImageRecipe {
        val nearestRatio = closestRatio(widthToQuantise, heightToQuantise)

        // Example: 100x60 is closest to WIDE (16:9), giving ceil(100/16)=7 and ceil(60/9)=7, so
        // the recipe key is "112x63".
        val widthMultiplier = ceil(widthToQuantise.toDouble() / nearestRatio.widthQuanta).toInt()
        val heightMultiplier = ceil(heightToQuantise.toDouble() / nearestRatio.heightQuanta).toInt()

        // Taking the larger multiplier keeps both sides at least as big as requested, unless the
        // clamp cuts it down to maxMultiplier.
        val multiplier = max(widthMultiplier, heightMultiplier)
            .coerceIn(nearestRatio.minMultiplier, nearestRatio.maxMultiplier)

        return QuantisedRecipe(
            width = multiplier * nearestRatio.widthQuanta,
            height = multiplier * nearestRatio.heightQuanta
        )
    }

    private data class QuantisedRecipe(val width: Int, val height: Int) : ImageRecipe {
        override fun toKey(): String = "${width}x${height}"
    }
}
