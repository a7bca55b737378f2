/*
 * Adds an SMPBuilder extension that passes the pass-through decorator to the builder's with
 * method.
 */
package uk.co.quarator.smpan

object DecoderLoggingExtensions {
    fun SMPBuilder.withDecoderLogging(): SMPBuilder = with(DecoderDecorator.DecoderDecoratorFactory.passThrough())
}
