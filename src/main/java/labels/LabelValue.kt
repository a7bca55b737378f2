/*
 * Contract for label values, which each render to one string.
 */
package labels

interface LabelValue {
    fun render(): String
}
