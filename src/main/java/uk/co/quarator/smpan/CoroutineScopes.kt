/*
 * Holds one main-thread scope named "Media Resolution" for the app's coroutines, and an extension
 * that cancels a scope's children with a message.
 */
package uk.co.quarator.smpan

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.plus

object CoroutineScopes {

    private val mainScope = MainScope()

    private val mediaResolutionScope = mainScope + CoroutineName("Media Resolution")

    /**
     * Only callable within CoroutineScopes' scope; the message may be null.
     */
    fun CoroutineScope.cancelChildren(message:String?){
        this.coroutineContext.cancelChildren(CancellationException(message))
    }

    val scope: CoroutineScope
        get() = mediaResolutionScope
}
