package com.quarator.sounds.featureflag

/**
 * Holds Feature Flags which are only set locally in the App source code.
 *
 * Each flag should have the following:
 * - title
 * - description
 * - enabled
 */
enum class LocalFeatureFlag(
    val title: String,
    val description: String,
    var enabled: Boolean = false,
) {

    /**
     * Every constant starts disabled. enabled lives on the enum constant, so a toggle is seen
     * app-wide until the process ends.
     */
    TEST_FEATURE_FLAG(
        title = "Feature Flag for Unit Testing",
        description = "This flag is only here for unit testing purposes."
    ),

    UPDATED_DOWNLOAD_UI(
        title = "Show updated download UI",
        description = "Toggle to see updated UI for downloading."
    ),

    DOWNLOAD_INTERRUPTION_STATUS_MESSAGES(
        title = "Show download status messages",
        description = "Toggle to show download interruption status messages"
    ),

}
