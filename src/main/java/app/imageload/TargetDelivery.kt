package app.imageload

import app.imageresult.GeoIpRestrictedOutcome
import app.imageresult.ApiResponse
import app.imageresult.MediaSessionHolder

/**
 * Delivers a [GeoIpRestrictedOutcome] to a [DrawableTarget].
 */
class TargetDelivery(
    private val target: DrawableTarget,
    private val result: GeoIpRestrictedOutcome
) : Delivery {

    override fun deliver() {
        // A MediaSessionHolder goes to onSuccess and an ApiResponse goes to onError. Any other
        // outcome subtype reaches neither callback.
        when (result) {
            is MediaSessionHolder -> target.onSuccess(result.getDrawable())
            is ApiResponse -> target.onError(result.getDrawable())
        }
    }

    class TargetDeliveryFactory : Delivery.DeliveryFactory {
        override fun create(
            target: DrawableTarget,
            result: GeoIpRestrictedOutcome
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
