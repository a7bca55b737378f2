/*
 * A span of time held as whole milliseconds, made only through the companion's factories, and
 * ordered and subtracted by that count.
 */
package app.common2

class TimeSpan private constructor (val milliseconds : Long) {
  operator fun compareTo(other : TimeSpan): Int = this.milliseconds.compareTo(other.milliseconds)

  /**
   * No check stops a negative result: 2000 ms minus 5000 ms gives -3000 ms.
   */
  operator fun minus(other: TimeSpan) : TimeSpan = fromMilliseconds(this.milliseconds - other.milliseconds)

  companion object {
    fun fromMilliseconds(milliseconds: Long) = TimeSpan(milliseconds)
    // 3 seconds gives 3000 milliseconds.
    fun fromSeconds(seconds: Long) = TimeSpan(seconds * 1000)
    fun zero() = TimeSpan(0)
  }
}
