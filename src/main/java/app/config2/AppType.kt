/*
 * Config-side app variants, each mapped one-to-one onto the matching app.model.AppType value.
 */
package app.config2

enum class AppType {
    MOBILE_APP,
    ANDROID_AUTOMOTIVE_APP;

    fun toPlatformType() =
        when(this) {
            MOBILE_APP -> app.model.AppType.MOBILE_APP
            ANDROID_AUTOMOTIVE_APP -> app.model.AppType.ANDROID_AUTOMOTIVE_APP
        }
}
