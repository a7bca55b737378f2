/*
 * Splits HTTP 403 responses by the JSON body's "result" field into geolocation-restricted or plain
 * forbidden errors.
 */
package errors;

import app.mediaselector.client.HttpResponse;
import app.request.params.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

class GeoIpRestrictedHandler implements ErrorHandler {
    @Override
    public boolean matches(final HttpResponse response) {
        return response.getStatusCode() == 403;
    }

    @Override
    public CodedError handle(final ApiRequest request, final HttpResponse response) throws JSONException {
        String body = response.getBody();
        // optString gives an empty string when the field is missing, so such bodies become
        // forbidden; a body that is not valid JSON throws JSONException.
        String result = new JSONObject(body).optString("result");
        if ("geolocation".equals(result)) {
            return GeoIPRestrictedError.INSTANCE;
        } else {
            return ForbiddenError.INSTANCE;
        }
    }
}
