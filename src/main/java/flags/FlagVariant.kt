/*
 * Pairs a variant id with an optional display name.
 */
package flags

data class FlagVariant(
  val id: FlagVariantId,
  val friendlyName: String?,
)
