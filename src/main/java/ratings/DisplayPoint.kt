/*
 * Names the four points where RatingsPromptViewModel checks and shows its prompt.
 */
package ratings

enum class DisplayPoint {
    COLD_START, WARM_START, MY_SOUNDS, DEBUG
}
