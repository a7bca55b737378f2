/*
 * Contract for a splash screen whose only operation is hiding it.
 */
package app.ui

interface SplashScreen {
    fun hide()
}
