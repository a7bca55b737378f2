package app.foryou

/** Creates the initial float value holder, starting at 0.0f. */
internal object InitialFloatValueFactory : () -> W.a0_2 {

    /**
     * Takes no input; the starting value is always 0.0f.
     */
    override fun invoke(): W.a0_2 {
        return W.n0_2.a(0.0f)
    }
}
