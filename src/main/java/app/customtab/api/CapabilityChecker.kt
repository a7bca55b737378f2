package app.customtab.api

import app.customtab.CustomTabCapability

/**
 * Decides whether sign-in can open in a custom tab, and in which package.
 */
interface CapabilityChecker {
    fun resolve(): CustomTabCapability
}
