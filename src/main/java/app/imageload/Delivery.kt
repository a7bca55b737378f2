package app.imageload

import coil.request.ImageResult

/**
 * Delivers a [ImageResult] to its target.
 */
interface Delivery {
    fun deliver()

    /**
     * Creates deliverers.
     */
    fun interface DeliveryFactory {
        // Pairs a target with one outcome. Nothing reaches the target until deliver() is called.
        fun create(
            target: DrawableTarget,
            result: ImageResult
        ): Delivery

        // DEFAULT is a plain static field for Java callers and holds a stateless factory.
        companion object {
            /**
             * The default [DeliveryFactory], which creates [TargetDelivery] instances.
             */
            @JvmField
            val DEFAULT: DeliveryFactory = TargetDelivery.TargetDeliveryFactory()
        }
    }
}
