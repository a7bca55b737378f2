/*
 * Final implementation of SurfaceProducer that adds no fields or behaviour.
 */
package uk.co.quarator.smpan.ui.medialayer;

public final class DefaultSurfaceProducer implements SurfaceProducer { }
