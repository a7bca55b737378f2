/*
 * Holds one flag's id, optional display texts and restart requirement.
 */
package flags

data class Flag(
  val id: FlagId,
  val friendlyName: String?,
  val subtitle: String?,
  val requiresRestart: Boolean,
  val description: String?,
)
