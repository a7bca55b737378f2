/*
 * Maps Android's configuration orientation integers to enum values. Any unknown value falls back
 * to UNDEFINED.
 */
package app.textlayout

enum class ScreenOrientation(private val value: Int) {
    HORIZONTAL(2),
    VERTICAL(1),
    UNDEFINED(0);

    companion object {
        private val orientationsByValue = entries.associateBy { it.value }

        fun fromValue(position: Int): ScreenOrientation = orientationsByValue[position] ?: UNDEFINED
    }
}
