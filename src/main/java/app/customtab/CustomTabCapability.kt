package app.customtab

import app.customtab.model.DiscoveredPackage

/**
 * Pairs a status with the package to launch. resolve() sets a package only alongside CAPABLE.
 */
data class CustomTabCapability(

    /**
     * @return determined status
     */
    val capabilityStatus: CustomTabStatus,

    /**
     * @return package to be used or null, if capability was not found.
     */
    val discoveredPackage: DiscoveredPackage?
)
