/*
 * A yes/no enabled check whose shared default always returns true.
 */
package uk.co.quarator.smpan

fun interface Predicate {
    fun isEnabled(): Boolean

    companion object {
        @JvmField
        val default: Predicate = object : Predicate {
            override fun isEnabled() = true
        }
    }
}
