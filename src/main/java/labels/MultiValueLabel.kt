/*
 * Holds a label's subkey-to-value pairs, never empty since construction adds the first pair.
 */
package labels

class MultiValueLabel(
    initialSubkey: String,
    initialValueForSubkey: String
) : LabelValue {
    /**
     * Insertion order is kept, so render lists subkeys in first-put order.
     */
    private val values = mutableMapOf(initialSubkey to initialValueForSubkey)

    // Rendered as "subkey=value" pairs joined by '~'
    override fun render(): String {
        return values.entries.joinToString("~") { (subkey, value) ->
            "$subkey=$value"
        }
    }

    fun putValue(subkey: String, valueForSubkey: String) {
        values[subkey] = valueForSubkey
    }
}
