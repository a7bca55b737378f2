/*
 * Hosts the sign-in screen. It inflates the layout and applies shared activity setup. Once the
 * application reports it is bootstrapped, it starts authorisation in the layout's client view with
 * the launching intent. Success and failure both finish the activity.
 */
package com.quarator.sounds.ui.activity

import android.app.Activity
import android.os.Bundle
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.setup.ActivitySetup
import uk.co.quarator.iDAuth.android.AuthorizationClientView
import uk.co.quarator.iDAuth.android.AuthorizationListener

class SignInActivity : Activity() {

    private val authListener = object : AuthorizationListener {
        override fun onSuccess() {
            finish()
        }

        override fun onFailure() {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)
        ActivitySetup.setUp(this)
        // Authorisation starts only once the application is ready
        (applicationContext as SoundsApplication).whenBootstrapped {
            // The view lookup runs inside the callback, after setContentView above has already
            // inflated the layout.
            val authorisationClientView = findViewById<AuthorizationClientView>(R.id.authorisation_client_view)
            authorisationClientView.startAuthorization(authListener, intent)
        }
    }
}
