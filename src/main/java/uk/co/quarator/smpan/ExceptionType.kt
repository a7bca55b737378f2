/*
 * Lists exception categories, each paired with the text used as its description.
 */
package uk.co.quarator.smpan

enum class ExceptionType(val description: String) {
    DRM_SESSION_EXCEPTION("DrmSessionException"),
    ILLEGAL_ARGUMENT_EXCEPTION("IllegalArgumentException"),
    PROVISIONING_FAILED("ProvisioningFailed"),
    OTHER_EXCEPTION("OtherException")
}
