/*
 * Holds a value to display, either a text label or a Long minute count.
 */
package app.download8

sealed class DisplayValue {
    data class Label(val value: String) : DisplayValue()
    data class Minutes(val value: Long) : DisplayValue()
}
