/*
 * Wraps one plain label value, which render returns unchanged.
 */
package labels

data class SingleValueLabel(
    private val value: String
) : LabelValue {
    override fun render(): String {
        return value
    }

    override fun toString(): String {
        return "SimpleLabel(value=$value)"
    }
}
