/*
 * Implements the splash screen by setting the binding's footer to GONE, which removes it from
 * layout.
 */
package app.ui

import android.view.View
import app.ui.binding.ThreeSlotBinding

class LogoSplashScreen(binding: ThreeSlotBinding) : SplashScreen {
    private val logoContainer: View = binding.footer
    override fun hide() {
        logoContainer.visibility = View.GONE
    }
}
