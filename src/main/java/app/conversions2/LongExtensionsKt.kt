/*
 * Narrows a Long to an Int, keeping only its low 32 bits.
 */
package app.conversions2

fun Long.toInt(): Int {
    return this.toInt()
}
