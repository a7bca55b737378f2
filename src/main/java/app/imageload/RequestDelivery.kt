package app.imageload

import app.imagerequest.ImageLoadRequest
import app.imageresult.ApiResponse
import app.imageresult.GeoIpRestrictedOutcome
import app.imageresult.MediaSessionHolder

/**
 * Wraps a [GeoIpRestrictedOutcome] into an [ImageLoadRequest] and hands it to a [DrawableTarget].
 */
class RequestDelivery : Delivery {
    /**
     * Both lateinit fields must be set before deliver(), or it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawableTarget: DrawableTarget
    private lateinit var target: GeoIpRestrictedOutcome
    private var attempt: Int = 0
    private var cached: Boolean = false

    override fun deliver() {
        // The fifth value is true unless the outcome is a MediaSessionHolder reporting isCached().
        // The request's own cached flag is this delivery's field, not the outcome's.
        val request = ImageLoadRequest(
            drawableTarget.drawable,
            target.getDrawable(),
            target.getRequest().getScale(),
            attempt,
            target !is MediaSessionHolder || !(target as MediaSessionHolder).isCached(),
            cached
        )

        // The same request goes to onSuccess or onError depending on the outcome's type.
        when (target) {
            is MediaSessionHolder -> drawableTarget.onSuccess(request)
            is ApiResponse -> drawableTarget.onError(request)
        }
    }

    fun isCached(): Boolean {
        return cached
    }

    fun getAttempt(): Int {
        return attempt
    }
}
