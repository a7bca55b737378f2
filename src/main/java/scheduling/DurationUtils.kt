package scheduling

/**
 * Conversions of duration amounts.
 */
object DurationUtils {
    /**
     * Longs beyond the Int range become Int.MAX_VALUE or Int.MIN_VALUE.
     */
    @JvmStatic
    fun clampToInt(value: Long): Int = value.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
}
