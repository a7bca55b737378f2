/*
 * Copies the config field for field, renaming deviceOS to deviceOs and url to baseUrl.
 */
package app.identity

internal fun RegistrationRequestConfig.toRegistrationParams(): ServiceRegistrationParams =
    ServiceRegistrationParams(
        appDeviceId = appDeviceId,
        channelId = channelId,
        deviceOs = deviceOS,
        apiKey = apiKey,
        product = product,
        baseUrl = url
    )
