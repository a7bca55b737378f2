/*
 * Parcelable carrier of the journey origin, optional deep link context and container context that
 * brand page stats are tagged with.
 */
package app.journey

import android.os.Parcelable
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.DeepLinkContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import kotlinx.parcelize.Parcelize

@Parcelize
class BrandPageStatsData(
    val journeyOrigin: JourneyOrigin,
    val deepLinkContext: DeepLinkContext?,
    val containerContext: ContainerContext
) : Parcelable
