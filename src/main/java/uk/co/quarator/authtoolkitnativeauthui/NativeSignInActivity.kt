/*
 * Hosts a Compose sign-in flow inside an activity. onCreate fetches the view model, hooks its
 * dismiss callback to finish the activity, sets the Compose content and installs an insets
 * listener that pads the root view by the keyboard height. NativeSignInContainer builds a NavHost
 * that starts at the login route and reuses HelpScreen, with different strings, for the help and
 * register routes. The view model must be assigned before setContent, because every route reads
 * it.
 */
package uk.co.quarator.authtoolkitnativeauthui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import android.os.Bundle
import android.view.View
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import auth.signin.NativeSignInViewModel
import auth.signin.SignInViewModelProvider
import com.quarator.sounds.R
import ui.theme.AuthtoolkitAndroidTheme
import auth.signin.ui.AuthRoute
import auth.signin.ui.HelpScreen
import auth.signin.ui.NativeSignIn

class NativeSignInActivity : ComponentActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var signInViewModel: NativeSignInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the provider returns any other view model type.
        signInViewModel = SignInViewModelProvider.getViewModel(this) as NativeSignInViewModel
        // Lets the view model close the activity without holding a reference to it.
        signInViewModel.dismiss = { finish() }

        setContent {
            AuthtoolkitAndroidTheme {
                Surface(color = MaterialTheme.colors.background) {
                    NativeSignInContainer()
                }
            }
        }

        // Pad the content view by the bottom inset
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, insets ->
            applyBottomInsetPadding(view, insets)
        }
    }

    @Composable
    fun NativeSignInContainer() {
        val navController = rememberNavController()
        val configuration = LocalConfiguration.current
        // Height of 600dp or less counts as short, so 640dp is not short; NativeSignIn receives
        // the inverse.
        val isShort = configuration.screenHeightDp.dp <= 600.dp
        // Strictly greater than 1280dp, so exactly 1280dp is not wide.
        val isWide = configuration.screenWidthDp.dp > 1280.dp

        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NavHost(
                navController = navController,
                startDestination = AuthRoute.LoginScreen.route,
            ) {

                composable(route = AuthRoute.LoginScreen.route) {
                    NativeSignIn(signInViewModel, navController, !isShort, isWide)
                }

                composable(route = AuthRoute.HelpScreen.route) {
                    HelpScreen(
                        navController,
                        signInViewModel,
                        stringResource(R.string.helpTitle),
                        stringResource(R.string.helpMessage)
                    )
                }

                // Registration has no screen of its own here; HelpScreen shows the register title
                // and message.
                composable(route = AuthRoute.RegisterScreen.route) {
                    HelpScreen(
                        navController,
                        signInViewModel,
                        stringResource(R.string.registerTitle),
                        stringResource(R.string.registerMessage)
                    )
                }
            }
        }
    }

    /**
     * Uses only the IME inset, so with a 300px keyboard the bottom padding becomes 300, and it
     * returns to 0 when the keyboard hides; the other three paddings are kept.
     */
    private fun applyBottomInsetPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val typeMask = WindowInsetsCompat.Type.ime()
        val bottomInset = insets.getInsets(typeMask).bottom

        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            bottomInset
        )

        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
