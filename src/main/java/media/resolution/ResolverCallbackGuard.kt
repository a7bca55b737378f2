/*
 * Gates a resolution callback on an event bus signal. Construction registers a consumer, and both
 * result methods forward to the delegate only while that consumer has not fired.
 */
package media.resolution

import eventbus.EventBus
import media.error.MediaError
import media.events.MediaResolutionEvent

// Forwards results to the wrapped callback until a MediaResolutionEvent is published.
class ResolverCallbackGuard(cb: MediaResolutionCallback, eventBus: EventBus) : MediaResolutionCallback
{
    private val delegate = cb
    private var active = true
    // Any MediaResolutionEvent clears the flag, and nothing here sets it back, so every later
    // result is dropped.
    private val subscription = EventBus.EventConsumer { _: MediaResolutionEvent ->
        active = false
    }

    init
    {
        eventBus.register(MediaResolutionEvent::class.java, subscription)
    }

    override fun mediaResolutionFailure(mediaResolverError: MediaError)
    {
        if (active)
        {
            delegate.mediaResolutionFailure(mediaResolverError)
        }
    }

    override fun mediaResolutionSuccessful(contentConnections: ContentConnections)
    {
        if (active)
        {
            delegate.mediaResolutionSuccessful(contentConnections)
        }
    }
}
