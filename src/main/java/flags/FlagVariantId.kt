/*
 * Wraps a variant's string id in an inline value type.
 */
package flags

@JvmInline
value class FlagVariantId(val value: String)
