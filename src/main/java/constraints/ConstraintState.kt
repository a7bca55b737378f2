package constraints

/**
 * What a constraint controller reports for each new tracker value: [Satisfied] carries the
 * controller's limit, [Unsatisfied] carries nothing.
 */
sealed class ConstraintState {
    data class Satisfied(val limit: Int) : ConstraintState()

    object Unsatisfied : ConstraintState()
}
