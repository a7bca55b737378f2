/*
 * Three licence service error kinds, each holding a fixed description string.
 */
package uk.co.quarator.smpan

enum class LicenseServiceErrorType(val description: String) {
    DRM_SESSION_EXCEPTION("DrmSessionException"),
    ILLEGAL_ARGUMENT_EXCEPTION("IllegalArgumentException"),
    PROVISIONING_FAILED("ProvisioningFailed")
}
