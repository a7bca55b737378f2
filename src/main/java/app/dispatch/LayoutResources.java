package app.dispatch;

import com.quarator.sounds.R;

/**
 * Holds a layout resource ID.
 */
public final class LayoutResources {

    /**
     * A compile-time constant, so callers inline it; changing it requires rebuilding those
     * callers.
     */
    public static final int layoutId = R.layout.dispatch_content;
}
