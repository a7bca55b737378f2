/*
 * Opens each sign-in screen by starting its activity with an explicit Intent. Three of the methods
 * start from the stored Context and therefore add FLAG_ACTIVITY_NEW_TASK. openFallbackSignInFrom
 * starts from the given Activity and adds no flag.
 */
package signin.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import uk.co.quarator.authtoolkit.fallback.FallbackSignInActivity
import uk.co.quarator.authtoolkit.onetap.OneTapSignInActivity
import uk.co.quarator.authtoolkitnativeauthui.NativeSignInActivity

class ActivitySignInNavigator(private val context: Context) : SignInNavigator {
    override fun openFallbackSignIn() {
        Intent(context, FallbackSignInActivity::class.java).also {
            // Starting an activity from a Context that is not an Activity needs this flag. It is
            // added whatever Context was passed.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    override fun openFallbackSignInFrom(activity: Activity) {
        // Without the new-task flag, the screen opens in the calling activity's task.
        val intent = Intent(activity, FallbackSignInActivity::class.java)
        activity.startActivity(intent)
    }

    override fun openNativeSignIn() {
        Intent(context, NativeSignInActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    override fun openOneTapSignIn() {
        Intent(context, OneTapSignInActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }
}
