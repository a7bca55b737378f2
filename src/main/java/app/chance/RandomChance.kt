/*
 * Returns true with the given probability by comparing a uniform fraction in [0, 1) against it.
 */
package app.chance

import kotlin.random.Random

class RandomChance(
    private val randomNumberProvider: Random = Random.Default
) {
    private fun nextFraction(): Double {
        return randomNumberProvider.nextDouble()
    }

    fun rollChance(probability: Double): Boolean {
        return nextFraction() < probability
    }
}
