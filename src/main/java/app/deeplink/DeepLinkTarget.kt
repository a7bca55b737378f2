/*
 * Sealed set of deep-link destinations; getContainerUrn gives each one a URN, read from the
 * ContainerId for a container and formed from a fixed prefix plus the id otherwise.
 */
package app.deeplink

import com.quarator.sounds.legacymetadata.ContainerId

/**
 *
 * Possible parsed Targets.
 */
sealed class DeepLinkTarget {

    data class LiveDetail(val serviceId: String) : DeepLinkTarget()
    data class OnDemandDetail(val pidString: String) : DeepLinkTarget()
    data class Container(val containerId: ContainerId) : DeepLinkTarget()

    fun getContainerUrn() : String{
        return when(this) {
            is Container -> containerId.containerUrn
            is LiveDetail -> "urn:bbc:radio:network:$serviceId"
            is OnDemandDetail -> "urn:bbc:radio:episode:$pidString"
        }
    }

}
