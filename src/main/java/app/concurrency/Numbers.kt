/*
 * Long.toInt extension whose body resolves to Long's member toInt, which keeps the low 32 bits.
 */
package app.concurrency

public fun Long.toInt(): Int = this.toInt()
