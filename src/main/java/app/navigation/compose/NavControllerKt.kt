/*
 * Builds NavHostControllers that carry graph, composable and dialog navigators, and remembers one
 * across saved state in Compose. The saver stores the controller's saveState bundle. On restore it
 * builds a fresh controller through createNavController and then applies the bundle.
 * rememberNavController keys the saved controller on the passed navigators and adds each of them
 * to its provider.
 */
package app.navigation.compose

import androidx.navigation.NavDestination
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext

private fun navControllerSaver(context: Context): Saver<NavHostController, *> = Saver(
    save = { it.saveState() },
    restore = { bundle ->
        createNavController(context).apply {
            // The controller comes from createNavController, so its three standard navigators are
            // registered before the saved state is applied.
            restoreState(bundle)
        }
    }
)

fun createNavController(context: Context): NavHostController = buildNavController(context)

private fun buildNavController(context: Context): NavHostController {
    val navController = NavHostController(context)
    // NavGraphNavigator needs the provider itself, so it can only be added once the controller
    // exists.
    navController.navigatorProvider.addNavigator(NavGraphNavigator(navController.navigatorProvider))
    navController.navigatorProvider.addNavigator(ComposeNavigator())
    navController.navigatorProvider.addNavigator(DialogNavigator())

    return navController
}

/**
 * Remembers a [NavHostController] that is kept across saved state and adds the given
 * navigators to its navigator provider.
 */
@Composable
fun rememberNavController(vararg navigators: Navigator<out NavDestination>): NavHostController {
    val context = LocalContext.current
    // Passing the navigators as keys means a different navigator set discards the saved controller
    // and creates a new one.
    val navController = rememberSaveable(*navigators, saver = navControllerSaver(context)) {
        createNavController(context)
    }
    // This runs on every composition, so the extra navigators also reach a controller restored
    // from a bundle, which the saver builds with only the standard three.
    for (navigator in navigators) {
        navController.navigatorProvider.addNavigator(navigator)
    }

    return navController
}
