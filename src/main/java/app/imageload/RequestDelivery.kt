package app.imageload

import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * Wraps an [ImageResult] into a [CrossfadeDrawable] and hands it to a [DrawableTarget].
 */
class RequestDelivery(
    private val drawableTarget: DrawableTarget,
    private val target: ImageResult,
    private val attempt: Int = CrossfadeDrawable.DEFAULT_DURATION,
    private val cached: Boolean = false
) : Delivery {

    override fun deliver() {
        // The fifth value is true unless the outcome is a SuccessResult whose placeholder was cached.
        // The request's own cached flag is this delivery's field, not the outcome's.
        val request = CrossfadeDrawable(
            drawableTarget.drawable,
            target.drawable,
            target.request.scale,
            attempt,
            target !is SuccessResult || !(target as SuccessResult).isPlaceholderCached,
            cached
        )

        // The same request goes to onSuccess or onError depending on the outcome's type.
        when (target) {
            is SuccessResult -> drawableTarget.onSuccess(request)
            is ErrorResult -> drawableTarget.onError(request)
        }
    }

    fun isCached(): Boolean {
        return cached
    }

    fun getAttempt(): Int {
        return attempt
    }
}
