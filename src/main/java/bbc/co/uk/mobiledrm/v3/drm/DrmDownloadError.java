package bbc.co.uk.mobiledrm.v3.drm;

/**
 * A download that failed in the DRM step, with the reason the DRM agent gave.
 */
public class DrmDownloadError {

    private final DRMErrorReason reason;

    public DrmDownloadError(DRMErrorReason reason) {
        this.reason = reason;
    }

    public DRMErrorReason getReason() {
        return reason;
    }
}
