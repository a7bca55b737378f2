/*
 * Builds and parses clickthrough tracking keys whose event name joins the "CT-" prefix, an
 * experience page and a module with dashes; parse only accepts names whose page and module hold no
 * dash.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import app.common2.countChar
import experiment.TrackingKey

/**
 * Tracking key for a clickthrough, encoded in the event name as "CT-<experiencePage>-<module>".
 */
@Keep
data class ClickthroughTrackingKey(private val experiencePage: String, private val module: String) : TrackingKey {
    override val eventName: String = "${EVENT_NAME_PREFIX}$experiencePage-$module"

    companion object {
        fun parse(eventName: String): ClickthroughTrackingKey? {
            // The prefix holds one dash, so two in all leaves one separator: "CT-home-hero" gives
            // page "home" and module "hero", while "CT-home" or "CT--hero" returns null.
            if (eventName.startsWith(EVENT_NAME_PREFIX) && eventName.countChar('-') == 2) {
                val withoutPrefix = eventName.substring(EVENT_NAME_PREFIX.length)
                val experiencePage = withoutPrefix.substringBefore('-')
                val module = withoutPrefix.substringAfter('-')
                if (experiencePage.isNotEmpty() && module.isNotEmpty()) {
                    return ClickthroughTrackingKey(experiencePage, module)
                }
            }
            return null
        }

        private const val EVENT_NAME_PREFIX = "CT-"
    }
}
