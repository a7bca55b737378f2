package app.customtab

/**
 * Represents combinations of true and false in the capability checks. Only
 * when all criteria are met (all constraints pass) will the custom tab capability of the
 * device be considered true.
 */
enum class CustomTabStatus {
    /**
     * All checks passed and a custom tab package can be used
     */
    CAPABLE,

    /**
     * Device API is too low
     */
    NOT_CAPABLE_OLD_OS,

    /**
     * There are no custom tabs on the device
     */
    NOT_CAPABLE_NO_CUSTOM_TAB,

    /**
     * For reason the default browser and fallback browser are not available
     */
    NOT_CAPABLE_UNSUPPORTED_CUSTOM_TAB,

    /**
     * App Links are not verified and user selected
     */
    NOT_CAPABLE_APP_LINKS_UNVERIFIED,
}
