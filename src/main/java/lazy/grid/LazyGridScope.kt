package lazy.grid

import androidx.compose.runtime.Composable

interface LazyGridScope {
    /**
     * Adds one item; key, span and contentType default to null.
     */
    fun item(
        key: Any? = null,
        span: (LazyGridSpanScope.() -> LazyGridSpan)? = null,
        contentType: Any? = null,
        content: @Composable LazyGridItemScope.() -> Unit
    )
}
