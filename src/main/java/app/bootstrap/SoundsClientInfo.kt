/*
 * Holds a client name and version name as one immutable value.
 */
package app.bootstrap

data class SoundsClientInfo(
    val clientName: String,
    val clientVersionName: String,
)
