package app.foryou

/**
 * Represent the animation state of ForYou screen
 */
enum class AnimationState {
    /**
     * Declaration order runs from not started to finished.
     */
    Uninitialised,
    Animating,
    AnimComplete
}
