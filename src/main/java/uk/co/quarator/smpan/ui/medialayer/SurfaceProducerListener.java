/*
 * Declares an interface with no methods, so implementers owe nothing.
 */
package uk.co.quarator.smpan.ui.medialayer;

public interface SurfaceProducerListener { }
