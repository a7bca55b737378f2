/*
 * Keeps one Surface that wraps the TextureView's current SurfaceTexture. onSurfaceTextureAvailable
 * creates it, onSurfaceTextureDestroyed releases it and clears the field, and size-change and
 * update events do nothing. The surface field is the only state the callbacks share.
 * setSurfaceStateListener throws once a surface exists, so it has to be called before any texture
 * becomes available.
 */
package uk.co.quarator.smpan.ui.medialayer;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import annotations.InternalAnnotation;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;

/**
 * Wraps each available SurfaceTexture in a Surface and releases it when the texture is
 * destroyed.
 */
@InternalAnnotation
final class TextureViewSurfaceProducer implements TextureView.SurfaceTextureListener {

    private final SubtitlesHolder holder;
    private Surface surface;
    private SurfaceStateCallback surfaceStateListener;

    TextureViewSurfaceProducer(SubtitlesHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The destroy callback may arrive when no surface was ever created, so release runs only
        // on a non-null Surface.
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        // Returning true tells TextureView that nothing will render into the SurfaceTexture after
        // this call, so the framework releases it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    void setSurfaceStateListener(final SurfaceStateCallback callback) {
        if (surface != null) {
            // Fails when a surface is already available
            throw null;
        }
    }
}
