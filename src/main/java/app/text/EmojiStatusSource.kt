package app.text

import state.ComposeState

/**
 * Implementations report whether emoji support is ready, as a state value.
 */
public interface EmojiStatusSource {
    public fun getReadyState(): ComposeState<Boolean>
}
