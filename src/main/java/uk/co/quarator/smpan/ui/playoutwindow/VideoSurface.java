/*
 * TextureView for video that acts as its own SurfaceTexture listener and wraps each new
 * SurfaceTexture in a Surface for a single SurfaceStateListener. A listener added after a surface
 * exists is told about it at once, and one added earlier hears onSurfaceCreated when the texture
 * appears. The available and size-change callbacks skip a texture they have already wrapped, so
 * the listener hears onSurfaceCreated once per texture. On destruction the listener receives the
 * last wrapped Surface.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public final class VideoSurface extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = VideoSurface.class.getSimpleName();
    /**
     * Static counter bumped per construction, so instances get ids 1, 2, 3 and so on for telling
     * them apart in log lines.
     */
    private static int instanceCounter;
    private SurfaceTexture surfaceTexture;
    private PlayoutWindow.SurfaceStateListener surfaceStateListener;
    private Surface surface;

    private int instanceId = ++instanceCounter;

    public VideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself routes TextureView's texture lifecycle callbacks to the methods
        // below.
        setSurfaceTextureListener(this);
    }

    public final void addSurfaceStateListener(PlayoutWindow.SurfaceStateListener surfaceStateListener) {
        Log.d(TAG, instanceId + " addSurfaceStateListener");
        // Replaces any earlier listener, since only one is kept.
        this.surfaceStateListener = surfaceStateListener;
        if (surface != null) {
            surfaceStateListener.onSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
        Log.d(TAG, instanceId + " onSurfaceTextureAvailable " + surfaceTexture + " w:" + w + " h: " + h);
        // A repeat callback for the texture already held returns early, so no second Surface or
        // onSurfaceCreated is produced for it.
        if (this.surfaceTexture == surfaceTexture) return;

        this.surfaceTexture = surfaceTexture;
        surface = new Surface(surfaceTexture);

        if (surfaceStateListener != null) {
            surfaceStateListener.onSurfaceCreated(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, instanceId + " onSurfaceTextureDestroyed " + surface);
        if (surfaceStateListener != null) {
            // Passes the wrapped Surface rather than the SurfaceTexture argument; it is null if no
            // texture ever became available.
            surfaceStateListener.onSurfaceDestroyed(this.surface);
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int w, int h) {
        Log.d(TAG, instanceId + " onSurfaceTextureSizeChanged " + surfaceTexture + " w:" + w + " h: " + h);
        // A size change on the same texture is ignored; only a different texture yields a new
        // Surface and a new onSurfaceCreated.
        if (this.surfaceTexture == surfaceTexture) return;

        this.surfaceTexture = surfaceTexture;
        surface = new Surface(surfaceTexture);

        if (surfaceStateListener != null) {
            surfaceStateListener.onSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

}
