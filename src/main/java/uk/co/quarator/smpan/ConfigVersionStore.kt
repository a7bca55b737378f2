/*
 * Contract for storing a config version and reading it back as a nullable value.
 */
package uk.co.quarator.smpan

interface ConfigVersionStore {
    fun setConfigVersion(configVersion: String)
    val configVersion: String?
}
