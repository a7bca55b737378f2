package app.text

import state.ComposeState

public object EmojiStatusFacade : EmojiStatusSource {
    /**
     * All callers share one EmojiStatusProvider and its cached state.
     */
    private var delegate: EmojiStatusSource = EmojiStatusProvider()

    override fun getReadyState(): ComposeState<Boolean> = delegate.getReadyState()
}
