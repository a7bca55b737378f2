/*
 * Opens the sign-in screen from an application context and passes the requesting package name as
 * an extra named "pkg".
 */
package signin

import android.content.Context
import android.content.Intent
import navigation.SignInNavigator
import uk.co.quarator.authtoolkit.tabhost.SignInActivity

class ActivitySignInNavigator(private val appContext: Context) : SignInNavigator {
    override fun launchSignIn(packageName: String) {
        val startIntent = Intent(appContext, SignInActivity::class.java)
        // Needed because the activity is started from a non-activity context.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent.putExtra("pkg", packageName)
        appContext.startActivity(startIntent)
    }
}
