package app.graphics

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

/**
 * NONE skips locking, so concurrent first access can create more than one Handler. All of them
 * post to the main looper.
 */
private val mainHandlerLazy = lazy(LazyThreadSafetyMode.NONE) {
    Handler(Looper.getMainLooper())
}

/**
 * Returns the intrinsic size of the drawable if known.
 */
private val Drawable.intrinsicSize: Size
    get() = if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        // Zero counts as a known size. A negative value, which Drawable returns when it has no
        // intrinsic size, gives Unspecified.
        Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }

/**
 * A lazily initialized reference to the main thread handler.
 */
private val mainHandler: Handler get() = mainHandlerLazy.value
