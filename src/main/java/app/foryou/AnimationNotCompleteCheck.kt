package app.foryou

/** Returns whether the animation state has not yet reached [AnimationState.AnimComplete]. */
internal class AnimationNotCompleteCheck(
    private val animState: androidx.compose.runtime.MutableState<AnimationState>
) : () -> Boolean {

    override fun invoke(): Boolean {
        // Every state except AnimComplete, including the starting one, counts as not complete.
        return animState.value != AnimationState.AnimComplete
    }
}
