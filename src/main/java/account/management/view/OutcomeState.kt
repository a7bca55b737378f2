/*
 * Operation outcomes; Failure and Error carry a non-null message, while Warning's may be null.
 */
package account.management.view

sealed class OutcomeState {
    object Idle : OutcomeState()
    object Success : OutcomeState()
    class Failure(val errorMessage: String) : OutcomeState()
    object Cancelled : OutcomeState()
    class Error(val errorMessage: String) : OutcomeState()
    class Warning(val errorMessage: String?) : OutcomeState()
    object Empty : OutcomeState()
}
