package app.util

// Truncates to the low 32 bits, like a plain (int) cast.
fun Long.narrowToInt(): Int = toInt()
