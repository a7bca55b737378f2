package app.common

/**
 * Narrows this value to an Int, dropping the high-order bits.
 * */
fun Long.toInt(): Int = toInt()
