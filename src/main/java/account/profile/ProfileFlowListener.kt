/*
 * Profile-flow callbacks that ProfileEventReporter turns into analytics page counters and an error
 * action.
 */
package account.profile

interface ProfileFlowListener {
    fun onConfirmProfile()
    fun onAddProfileError()
    fun onCreateProfile()
}
