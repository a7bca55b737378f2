/*
 * Wraps an Int in a value class; low and high read InlineIntDefaults on each access.
 */
package core.values

@JvmInline
value class InlineInt(val value: Int) {
    companion object {
        val low: InlineInt get() = InlineIntDefaults.low
        val high: InlineInt get() = InlineIntDefaults.high
    }
}
