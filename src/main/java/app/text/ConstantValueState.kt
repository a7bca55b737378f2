package app.text

import state.ComposeState

/**
 * Holds a fixed value that never changes, unlike the mutable state.
 */
internal class ConstantValueState(
    override val value: Boolean
) : ComposeState<Boolean>
