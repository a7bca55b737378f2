package app.text

import android.graphics.Typeface
import androidx.compose.runtime.State

private class TypefaceResult(
    private val result: State<Any>,
    private val next: TypefaceResult?
) {
    /**
     * Snapshot taken at construction; isStale compares the current value to it by identity.
     */
    private val value: Any = result.value

    // True when this result, or any further one in the chain, now resolves to a different value.
    fun isStale(): Boolean =
        result.value !== value || (next != null && next.isStale())

    fun getTypeface(): Typeface = value as Typeface
}
