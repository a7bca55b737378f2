/*
 * Holds a list of variants and the id of the selected one.
 */
package flags

data class FlagVariants(
  val variants: List<FlagVariant>,
  val selectedVariantId: FlagVariantId,
)
