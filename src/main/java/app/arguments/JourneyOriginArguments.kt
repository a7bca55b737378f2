/*
 * Stores a journey origin in a Bundle under one private key and reads it back.
 */
package app.arguments

import android.os.Bundle
import com.quarator.sounds.statscore.model.JourneyOrigin

object JourneyOriginArguments {
    private const val KEY_JOURNEY_ORIGIN = "journeyOrigin"

    fun putJourneyOrigin(bundle: Bundle, journeyOrigin: JourneyOrigin) {
        bundle.putParcelable(KEY_JOURNEY_ORIGIN, journeyOrigin)
    }

    /**
     * Unlike the deep-link context, absence is an error here: a bundle never given
     * putJourneyOrigin throws IllegalArgumentException.
     */
    fun getJourneyOrigin(arguments: Bundle): JourneyOrigin {
        return arguments.getParcelable(KEY_JOURNEY_ORIGIN) ?: throw IllegalArgumentException("journeyOrigin should never be null")
    }
}
