package app.imageload

import app.imageresult.GeoIpRestrictedOutcome

/**
 * Delivers a [GeoIpRestrictedOutcome] to its target.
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
            result: GeoIpRestrictedOutcome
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
