/*
 * Builds a composed modifier that, for each element, reads the current lifecycle and a
 * composition-scoped coroutine scope and passes them, along with the timeout and callback, to
 * ImpressionModifier. Inspector metadata is attached only when debug inspection is enabled.
 */
package app.impression

import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Adds impression tracking to the content, reported through [onImpression]
 * using the given [timeout].
 */
fun Modifier.onImpression(
    timeout: Duration = 1.seconds,
    onImpression: () -> Unit
): Modifier = composed(
    inspectorInfo = if (isDebugInspectorInfoEnabled) {
        {
            name = "onImpression"
            properties["timeout"] = timeout
            properties["onImpression"] = onImpression
        }
    } else {
        NoInspectorInfo
    }
) {
    // Keying on the callback means a new lambda instance throws away the remembered coroutine
    // scope and builds a fresh ImpressionModifier.
    key(onImpression) {
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        val coroutineScope = rememberCoroutineScope()
        ImpressionModifier(timeout, onImpression, lifecycle, coroutineScope)
    }
}
