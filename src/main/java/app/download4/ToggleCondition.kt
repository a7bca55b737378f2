package app.download4

class ToggleCondition() : DownloadCondition {
    private var callback: (() -> Unit)? = null

    /**
     * Starts satisfied, so DOWNLOADS_ALLOWED does not block downloads at first.
     */
    private var satisfied = true

    override fun isSatisfied(): Boolean {
        return satisfied
    }

    /**
     * Holds one callback; a later call replaces it and null clears it.
     */
    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    /**
     * Asks the holder of the callback to check the conditions again; no callback, no effect.
     */
    fun check() {
        callback?.invoke()
    }
}
