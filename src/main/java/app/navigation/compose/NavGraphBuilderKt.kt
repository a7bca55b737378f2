package app.navigation.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import app.animation.ContentScope
import app.navigation.NamedNavArgument
import app.navigation.NavBackStackEntry
import app.navigation.NavDeepLink
import app.navigation.compose.NavGraphBuilder
import androidx.compose.runtime.Composable

/**
 * Add the [Composable] to the [NavGraphBuilder]
 *
 * @param route route for the destination
 * @param arguments list of arguments to associate with destination
 * @param deepLinks list of deep links to associate with the destinations
 * @param enterTransition callback to determine the destination's enter transition
 * @param exitTransition callback to determine the destination's exit transition
 * @param popEnterTransition callback to determine the destination's popEnter transition
 * @param popExitTransition callback to determine the destination's popExit transition
 * @param content composable for the destination
 *
 */
public fun NavGraphBuilder.addComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null,
    popEnterTransition: (
    AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?
    )? = enterTransition,
    popExitTransition: (
    AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?
    )? = exitTransition,
    content: @Composable ContentScope.(NavBackStackEntry) -> Unit
) {
    // The destination is bound to the ComposeNavigator held by the graph's provider.
    // buildNavController registers one on every controller it creates.
    addDestination(
        ComposeNavigator.Destination(provider.getNavigator(ComposeNavigator::class.java), content).apply {
            this.route = route
            // Arguments and deep links are added in list order. The default empty lists add none.
            arguments.forEach { (argumentName, argument) ->
                addArgument(argumentName, argument)
            }
            deepLinks.forEach { deepLink ->
                addDeepLink(deepLink)
            }
            this.enterTransition = enterTransition
            this.exitTransition = exitTransition
            // The pop transitions default to the enter and exit callbacks, so pops animate like
            // pushes unless given. Passing null explicitly stores null even when a push transition
            // exists.
            this.popEnterTransition = popEnterTransition
            this.popExitTransition = popExitTransition
        }
    )
}
