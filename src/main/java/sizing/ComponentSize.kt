package sizing

/**
 * How large a component is drawn.
 */
enum class ComponentSize {
    Small,
    Big,
}
