/*
 * Declares an interface with no methods; TextureViewSurfaceProducer uses it as a field and
 * parameter type.
 */
package uk.co.quarator.smpan.ui.medialayer;

public interface SurfaceStateCallback
{
}
