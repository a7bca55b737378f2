/*
 * Contract for opening the fallback, native or one-tap sign-in screens.
 */
package signin.nav

import android.app.Activity

interface SignInNavigator {
    fun openFallbackSignIn()
    fun openFallbackSignInFrom(activity: Activity)
    fun openNativeSignIn()
    fun openOneTapSignIn()
}
