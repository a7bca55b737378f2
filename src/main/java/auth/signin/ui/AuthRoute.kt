/*
 * Navigation destinations, each holding the route string that identifies it.
 */
package auth.signin.ui

sealed class AuthRoute(val route: String) {

    object LoginScreen : AuthRoute("login_screen")

    object HelpScreen : AuthRoute("help_screen")

    object RegisterScreen : AuthRoute("register_screen")
}
