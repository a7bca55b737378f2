/*
 * Contract for supplying a Compose State that tells whether emoji support is ready.
 */
package app.text

import androidx.compose.runtime.State

public interface EmojiStatusSource {
    public fun getReadyState(): State<Boolean>
}
