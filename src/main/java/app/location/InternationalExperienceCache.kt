/*
 * Holds a time-limited international experience string that starts at the sentinel "Unknown" and
 * notifies listeners on every write. setIfUnknown fills the value only while it is unknown.
 * getValue resets it to "Unknown" once it has outlived the maximum caching time. Both paths stamp
 * the write time from the current-time provider.
 */
package app.location

import app.common2.ChangeNotifierImpl
import app.common2.TimeSpan

class InternationalExperienceCache(
    private val maxCachingTimeProvider: () -> TimeSpan,
    private val currentTimeProvider: () -> TimeSpan
) {
    private val listeners = ChangeNotifierImpl<String>()
    /**
     * Because this starts at zero, the first getValue after the current time passes the max
     * caching time resets the value.
     */
    private var lastUpdate: TimeSpan = TimeSpan.zero()
    private var value: String = "Unknown"

    private fun setValue(newValue: String) {
        value = newValue
        listeners.notifyListeners(newValue)
    }

    /**
     * Every write, an expiry reset included, refreshes this timestamp, so a reset value also lasts
     * a full caching period.
     */
    private fun updateValue(newValue: String) {
        lastUpdate = currentTimeProvider()
        setValue(newValue)
    }

    fun addListener(listener: (String) -> Unit) {
        listeners.addListener(listener)
    }

    fun getValue(): String {
        // Reset the cached value once it has been held longer than the max caching time
        val about2Expire = currentTimeProvider().minus(lastUpdate) > maxCachingTimeProvider()
        // The test is strictly greater: with a max of 10 and a last update at 100, a read at 110
        // keeps the value and a read at 111 resets it. The reset notifies listeners even when the
        // value is already "Unknown".
        if (about2Expire) {
            updateValue("Unknown")
        }

        return value
    }

    fun setIfUnknown(newInternationalExperienceValue: String?) {
        @Suppress("NAME_SHADOWING")
        val newInternationalExperienceValue = newInternationalExperienceValue ?: "Unknown"
        // This reads the field without an expiry check, so a stale known value still blocks the
        // write until getValue has reset it.
        val alreadKnown = value != "Unknown"

        if (!alreadKnown) {
            updateValue(newInternationalExperienceValue)
        }
    }

    companion object
}
