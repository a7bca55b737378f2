package bbc.co.uk.mobiledrm.v3.drm;

/**
 * DRM initialisation; holds the reasons an initialisation can fail with.
 */
public final class DRMInitialiser {

    private DRMInitialiser() {
    }

    /**
     * The two UNKNOWN_ values separate unrecognised error codes from unexpected exceptions.
     */
    public enum InitialisationFailureReason {
        UNKNOWN_ERROR_CODE,
        UNKNOWN_EXCEPTION,
        NO_LICENCE_KEY,
        NO_LICENCE,
        LICENCE_EXPIRED,
        WRONG_PARAMETERS,
        LICENCE_CORRUPTED
    }
}
