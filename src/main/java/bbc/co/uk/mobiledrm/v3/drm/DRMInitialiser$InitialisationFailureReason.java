package bbc.co.uk.mobiledrm.v3.drm;

/**
 * The two UNKNOWN_ values separate unrecognised error codes from unexpected exceptions.
 */
public enum DRMInitialiser$InitialisationFailureReason {
    UNKNOWN_ERROR_CODE,
    UNKNOWN_EXCEPTION,
    NO_LICENCE_KEY,
    NO_LICENCE,
    LICENCE_EXPIRED,
    WRONG_PARAMETERS,
    LICENCE_CORRUPTED
}
