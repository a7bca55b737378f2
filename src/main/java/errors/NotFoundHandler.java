/*
 * Refines HTTP 404 responses using the JSON body's "result" field and whether the request's
 * settings are an offline source.
 */
package errors;

import app.mediaselector.client.HttpResponse;
import app.request.params.ApiRequest;
import app.playback.source.OfflineSource;

import org.json.JSONException;
import org.json.JSONObject;

class NotFoundHandler implements ErrorHandler {
    @Override
    public boolean matches(final HttpResponse response) {
        return response.getStatusCode() == 404;
    }

    @Override
    public CodedError handle(final ApiRequest request, final HttpResponse response) throws JSONException {
        String body = response.getBody();

        // Offline-source requests get the token variant of the selection-unavailable error.
        boolean isOfflineSource = (request.getSettings() instanceof OfflineSource);

        // A null body skips parsing and yields the plain not-found error, as does any result other
        // than the two recognised values.
        if (body != null) {
            final String result = new JSONObject(body).optString("result");
            if ("selectionunavailable".equals(result)) {
                return isOfflineSource ?
                        SelectionUnavailableWithTokenError.INSTANCE
                        : SelectionUnavailableError.INSTANCE;
            } else if ("notavailable".equals(result)) {
                return NotFoundError.INSTANCE;
            }
        }
        return NotFoundError.INSTANCE;
    }

}
