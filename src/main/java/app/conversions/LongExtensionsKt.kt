/*
 * Provides a Long extension that returns an Int holding only the low 32 bits.
 */
package app.conversions

fun Long.toInt(): Int {
  return this.toInt()
}
