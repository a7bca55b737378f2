/*
 * Turns any HTTP 503 response into the shared service-unavailable error singleton; nothing is
 * parsed, so it cannot throw JSONException.
 */
package errors;

import app.mediaselector.client.HttpResponse;
import app.request.params.ApiRequest;

class ServiceUnavailableHandler implements ErrorHandler {
    @Override
    public boolean matches(final HttpResponse response) {
        return response.getStatusCode() == 503;
    }

    @Override
    public CodedError handle(final ApiRequest request, final HttpResponse response) {
        return ServiceUnavailableError.INSTANCE;
    }
}
