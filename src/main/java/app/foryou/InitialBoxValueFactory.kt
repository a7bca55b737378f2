package app.foryou

/** Creates the initial integer value holder, starting at 0. */
internal object InitialBoxValueFactory : () -> W.b0_2 {

    /**
     * Takes no input; the starting value is always 0.
     */
    override fun invoke(): W.b0_2 {
        return W.K0_2.a(0)
    }
}
