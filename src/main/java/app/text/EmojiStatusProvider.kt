/*
 * Reports as a Compose State<Boolean> whether EmojiCompat has finished loading. If loading already
 * succeeded, a constant true state is returned. Otherwise the caller gets a mutable false state
 * that an init callback sets to true, after which a constant true state is cached. When
 * EmojiCompat is not configured, falseState is returned without caching, and the check repeats on
 * the next call.
 */
package app.text

import androidx.emoji2.text.EmojiCompat
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

internal class EmojiStatusProvider : EmojiStatusSource {
    private var readyState: State<Boolean>? = if (EmojiCompat.isConfigured()) {
        createReadyState()
    } else {
        null
    }

    override fun getReadyState(): State<Boolean> = when {
        readyState != null -> readyState!!
        EmojiCompat.isConfigured() -> createReadyState().also { readyState = it }
        else -> falseState
    }

    private fun createReadyState(): State<Boolean> = EmojiCompat.get()
        .run {
            if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                ConstantValueState(true)
            } else {
                mutableStateOf(false)
                    .also { readyState ->
                        registerInitCallback(
                            object : EmojiCompat.InitCallback() {
                                override fun onInitialized() {
                                    readyState.value = true
                                    this@EmojiStatusProvider.readyState = ConstantValueState(true)
                                }

                                override fun onFailed(throwable: Throwable?) {
                                    // The mutable state already handed out stays false; later
                                    // calls receive the cached falseState.
                                    this@EmojiStatusProvider.readyState = falseState
                                }
                            }
                        )
                    }
            }
        }
}
