package app.talretor

import params.ParameterHolder

/**
 * Holds a parameters definition so it can be passed to composables as a stable value.
 *
 * To use stable params in a composable, add this helper alongside your composable to store state:
 *
 * ```kotlin
 * @Composable
 * fun MyComposable(
 *     parametersDefinition: (() -> ParameterHolder)? = null,
 * ) {
 *
 *     // Store parametersDefinition into a stable state
 *     val stableParams = rememberStableParams(parametersDefinition)
 *
 *     MyViewModelComposable(
 *         stableParams = stableParams,
 *     )
 * }
 * ```
 */
class TalreTor(val parametersDefinition: (() -> ParameterHolder)?)
