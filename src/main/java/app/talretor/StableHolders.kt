package app.talretor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import params.ParameterHolder

/**
 * Remembers a [TalreTor] wrapping [parametersDefinition]. The holder created on the first
 * composition is kept across recompositions.
 */
@Composable
fun rememberStableParams(
    parametersDefinition: (() -> ParameterHolder)?,
): TalreTor {
    // remember has no keys, so a different parametersDefinition on a later recomposition is
    // ignored.
    return remember { TalreTor(parametersDefinition) }
}
