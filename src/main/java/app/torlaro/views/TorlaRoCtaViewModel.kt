/*
 * Holds whether the bottom sheet dialog is shown as Compose state, plus a plain CTA flag.
 */
package app.torlaro.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class TorlaRoCtaViewModel : ViewModel() {
    val dialogVisibleState: MutableState<Boolean> = mutableStateOf(false)
    var ctaVisible = true
}
