/*
 * Parcelable population data keyed by a service id and a start time. isSameData is true only when
 * the other value is of this type and both fields are equal.
 */
package app.mapping

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServiceIdStartTimePopulationData(val serviceId: String, val startTime: Date) : PopulationData(), Parcelable {
    override fun isSameData(otherPopulationData: PopulationData): Boolean {
        return if (otherPopulationData is ServiceIdStartTimePopulationData) {
            // Date equality compares exact millisecond instants. Example: the same service id with
            // start times one millisecond apart does not match.
            serviceId == otherPopulationData.serviceId && startTime == otherPopulationData.startTime
        } else {
            false
        }
    }

    override fun toString(): String {
        return "FragmentFutureEpisodeDetailServiceIdPopulationData(serviceId=$serviceId, startTime=$startTime)"
    }
}
