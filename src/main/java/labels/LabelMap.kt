/*
 * Collects labels per key, each either one plain value or a set of subkey values, and refuses any
 * write that would switch a key between the two kinds.
 */
package labels

class LabelMap {
    private val labels = mutableMapOf<String, LabelValue>()

    fun putMulti(key: String, subkey: String, valueForSubkey: String): LabelMap {
        when (val presentValue = labels[key]) {
            null -> labels[key] = MultiValueLabel(subkey, valueForSubkey)
            is MultiValueLabel -> {
                // Repeating a subkey replaces its value rather than adding a pair.
                presentValue.putValue(subkey, valueForSubkey)
            }

            is SingleValueLabel -> {
                throw IllegalArgumentException("Single value label already exists for $key")
            }
        }
        return this
    }

    fun putSingle(key: String, value: String): LabelMap {
        when (val presentValue = labels[key]) {
            null -> labels[key] = SingleValueLabel(value)
            is SingleValueLabel -> labels[key] = SingleValueLabel(value)
            is MultiValueLabel -> {
                throw IllegalArgumentException("Multi-value label already exists for $key")
            }
        }
        return this
    }

    /**
     * Multi-value labels render as joined pairs, e.g. subkeys a then b give "a=1~b=2".
     */
    fun toMap(): HashMap<String, String> {
        return HashMap(labels.mapValues { it.value.render() })
    }
}
