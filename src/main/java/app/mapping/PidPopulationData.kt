/*
 * Population data keyed by a pid; two instances match only when both are this type with equal pid
 * strings.
 */
package app.mapping

import kotlinx.parcelize.Parcelize

@Parcelize
data class PidPopulationData(val pid: String) : PopulationData() {
    override fun isSameData(otherPopulationData: PopulationData): Boolean {
        return otherPopulationData is PidPopulationData && pid == otherPopulationData.pid
    }

    override fun toString(): String {
        return "FragmentEpisodeDetailPidPopulationData(pid=$pid)"
    }
}
