package app.foryou

/** Creates the initial float value holder, starting at 0.0f. */
internal object InitialFloatValueFactory : () -> androidx.compose.runtime.MutableFloatState {

    /**
     * Takes no input; the starting value is always 0.0f.
     */
    override fun invoke(): androidx.compose.runtime.MutableFloatState {
        return androidx.compose.runtime.mutableFloatStateOf(0.0f)
    }
}
