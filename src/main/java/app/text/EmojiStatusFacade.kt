/*
 * Shared entry point that forwards ready-state queries to a single EmojiStatusProvider created
 * when the object initializes.
 */
package app.text

import androidx.compose.runtime.State

public object EmojiStatusFacade : EmojiStatusSource {
    private var delegate: EmojiStatusSource = EmojiStatusProvider()

    override fun getReadyState(): State<Boolean> = delegate.getReadyState()
}
