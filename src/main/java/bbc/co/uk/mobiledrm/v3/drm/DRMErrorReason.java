/*
 * Five constants that classify a DRM error, UNKNOWN among them.
 */
package bbc.co.uk.mobiledrm.v3.drm;

public enum DRMErrorReason {
    UNKNOWN,
    AUTH_TOKEN,
    RIGHTS,
    MEDIA_SELECTION,
    HSS_ERROR
}
