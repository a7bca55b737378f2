/*
 * Groups the urn and pid strings with a ContainerType2 as one value.
 */
package app.module

data class ModuleContext(
    val urn: String,
    val pid: String,
    val containerType: ContainerType2,
)
