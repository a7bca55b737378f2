package app.common2

class Duration2 private constructor (val milliseconds : Long) {
  operator fun compareTo(other : Duration2): Int = this.milliseconds.compareTo(other.milliseconds)

  /**
   * The result can be negative; nothing clamps it.
   */
  operator fun minus(other: Duration2) : Duration2 = fromMilliseconds(this.milliseconds - other.milliseconds)

  companion object {
    fun fromMilliseconds(milliseconds: Long) = Duration2(milliseconds)
    // Large values overflow Long without error.
    fun fromSeconds(seconds: Long) = Duration2(seconds * 1000)
    fun zero() = Duration2(0)
  }
}
