package uk.co.quarator.smpan

/**
 * The player's state machine: holds the active state and hands over from one state to the next.
 * The leaving state is resigned and its producer removed before the new one registers and
 * becomes active.
 */
class PlayerFsm {

    val decoderTracker = DecoderTracker(this)

    var state: BaseState? = null
        private set

    fun setState(newState: BaseState) {
        state?.let {
            it.resignActive()
            it.deregisterProducer()
        }
        state = newState
        newState.registerProducer()
        newState.becomeActive()
    }

    fun transitionTo(newState: BaseState) = setState(newState)

    fun stop() {
        state?.stopEvent()
    }
}
