/*
 * Parcelable population data keyed only by a service id. isSameData is true only for another
 * instance of this type with an equal service id. toString uses a fixed label instead of the data
 * class default.
 */
package app.mapping

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServiceIdPopulationData(val serviceId: String) : PopulationData(), Parcelable {
    override fun isSameData(otherPopulationData: PopulationData): Boolean {
        return if (otherPopulationData is ServiceIdPopulationData) {
            serviceId == otherPopulationData.serviceId
        } else {
            false
        }
    }

    override fun toString(): String {
        return "FragmentEpisodeDetailServiceIdPopulationData(serviceId=$serviceId)"
    }
}
