/*
 * Reuses one URLSpan per UrlAnnotation: getUrlSpan returns the stored span, or creates, stores and
 * returns a new one. WeakHashMap keys let an entry be dropped once its annotation is no longer
 * strongly referenced elsewhere.
 */
package app.text

import android.text.style.URLSpan
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.UrlAnnotation
import java.util.WeakHashMap

@OptIn(ExperimentalTextApi::class)
internal class UrlSpanCache {
    private val urlSpans: WeakHashMap<UrlAnnotation, URLSpan> = WeakHashMap()

    fun getUrlSpan(urlAnnotation: UrlAnnotation): URLSpan = urlSpans[urlAnnotation] ?: URLSpan(
        urlAnnotation.url
    ).also {
        urlSpans[urlAnnotation] = it
    }
}
