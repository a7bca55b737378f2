/*
 * Carries a required journey origin and an optional deep-link context as a Parcelable, so they can
 * travel in a Bundle.
 */
package app.episode.stats

import android.os.Parcelable
import com.quarator.sounds.statscore.model.DeepLinkContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import kotlinx.parcelize.Parcelize

@Parcelize
class EpisodeDetailEntryPointStats(
    val journeyOrigin: JourneyOrigin,
    val deepLinkContext: DeepLinkContext?
) : Parcelable
