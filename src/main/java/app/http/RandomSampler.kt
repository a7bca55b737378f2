/*
 * Triggers with a given probability; nextDouble draws from [0, 1), so 0 never triggers and 1
 * always does.
 */
package app.http

import kotlin.random.Random

class RandomSampler(
    private val randomNumberProvider: Random = Random,
) {

    private fun nextRandom(): Double = randomNumberProvider.nextDouble()

    fun shouldTrigger(probability: Double): Boolean = nextRandom() < probability
}
