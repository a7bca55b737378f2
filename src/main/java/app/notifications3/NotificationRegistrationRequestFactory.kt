/*
 * Builds the two HTTP requests of the notification registration service from one config. Both
 * carry a JSON content type and the API key header; the DELETE puts product, device id, channel
 * and OS in the query string, while the POST sends the same four fields as a JSON body to the bare
 * base URL.
 */
package app.notifications3

import org.json.JSONObject
import http.HttpRequest
import http.HttpRequestBuilder

internal class NotificationRegistrationRequestFactory(
    private val notificationsRegistrationRequestConfig: NotificationRegistrationRequestConfig
) {

    fun buildDeleteRequest(): HttpRequest<ByteArray> {
        val headers = hashMapOf(
            "Content-Type" to "application/json",
            "APIKey" to notificationsRegistrationRequestConfig.apiKey
        )

        // Parameter order here is product, app_device_id, channel_id, device_os, matching the keys
        // in the register body.
        val urlWithParameters = "${notificationsRegistrationRequestConfig.baseUrl}?product=${notificationsRegistrationRequestConfig.product}&app_device_id=${notificationsRegistrationRequestConfig.appDeviceId}&channel_id=${notificationsRegistrationRequestConfig.channelId}&device_os=${notificationsRegistrationRequestConfig.deviceOs}"
        return HttpRequestBuilder.to(urlWithParameters)
                .withHeaders(headers)
                .withMethod("DELETE")
                .build()
    }


    fun buildRegisterRequest(): HttpRequest<ByteArray> {
        // The body is serialised with toString, giving a compact JSON object of four string
        // fields.
        val requestBody = JSONObject().apply {
            put("product", notificationsRegistrationRequestConfig.product)
            put("app_device_id", notificationsRegistrationRequestConfig.appDeviceId)
            put("channel_id", notificationsRegistrationRequestConfig.channelId)
            put("device_os", notificationsRegistrationRequestConfig.deviceOs)
        }

        val headers = hashMapOf(
            "Content-Type" to "application/json",
            "APIKey" to notificationsRegistrationRequestConfig.apiKey
        )

        return HttpRequestBuilder.to(notificationsRegistrationRequestConfig.baseUrl)
                .withHeaders(headers)
                .withMethod("POST")
                .body(requestBody.toString())
                .build()
    }
}
