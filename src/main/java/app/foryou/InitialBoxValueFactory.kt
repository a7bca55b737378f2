package app.foryou

/** Creates the initial integer value holder, starting at 0. */
internal object InitialBoxValueFactory : () -> androidx.compose.runtime.MutableIntState {

    /**
     * Takes no input; the starting value is always 0.
     */
    override fun invoke(): androidx.compose.runtime.MutableIntState {
        return androidx.compose.runtime.mutableIntStateOf(0)
    }
}
