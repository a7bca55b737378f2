/*
 * Passes an incoming deep link's data URI on to SignInActivity in a new task, clearing any
 * activities above it, then finishes itself so this activity does not stay in the back stack.
 */
package uk.co.quarator.authtoolkit

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import uk.co.quarator.authtoolkit.tabhost.SignInActivity

class DeepLinkReceiver : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tabHostIntent = Intent(this, SignInActivity::class.java)
        tabHostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        tabHostIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val seedIntent = intent
        tabHostIntent.data = seedIntent.data
        startActivity(tabHostIntent);
        finish();
    }
}
