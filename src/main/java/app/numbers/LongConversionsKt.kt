/*
 * Declares a Long-to-Int conversion that keeps the low 32 bits.
 */
package app.numbers

fun Long.toInt(): Int {
    // Members beat extensions, so this calls Long's own toInt: 4294967297L gives 1.
    return this.toInt()
}
