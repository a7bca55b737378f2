/*
 * A Compose State whose Boolean value is fixed at construction and never changes.
 */
package app.text

import androidx.compose.runtime.State

internal class ConstantValueState(
    override val value: Boolean
) : State<Boolean>
