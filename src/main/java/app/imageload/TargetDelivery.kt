package app.imageload

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * Delivers a [ImageResult] to a [DrawableTarget].
 */
class TargetDelivery(
    private val target: DrawableTarget,
    private val result: ImageResult
) : Delivery {

    override fun deliver() {
        // A SuccessResult goes to onSuccess and an ErrorResult goes to onError. Any other
        // outcome subtype reaches neither callback.
        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

    class TargetDeliveryFactory : Delivery.DeliveryFactory {
        override fun create(
            target: DrawableTarget,
            result: ImageResult
        ): Delivery = TargetDelivery(target, result)

        /**
         * The factory has no state, so all instances are equal and share one class-based hash.
         */
        override fun equals(other: Any?): Boolean =
            other is TargetDeliveryFactory

        override fun hashCode(): Int =
            TargetDeliveryFactory::class.java.hashCode()
    }
}
