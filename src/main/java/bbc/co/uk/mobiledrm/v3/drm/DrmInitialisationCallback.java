package bbc.co.uk.mobiledrm.v3.drm;

/**
 * Told once whether DRM initialisation succeeded, or why it failed.
 */
public interface DrmInitialisationCallback {
    void onSuccess();

    void onFailure(DRMInitialiser.InitialisationFailureReason initialisationFailureReason);
}
