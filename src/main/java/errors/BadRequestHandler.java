/*
 * Turns any HTTP 400 response into the shared bad-request error singleton, without reading the
 * request or the response body.
 */
package errors;

import app.mediaselector.client.HttpResponse;
import app.request.params.ApiRequest;

class BadRequestHandler implements ErrorHandler {
    @Override
    public boolean matches(final HttpResponse response) {
        return response.getStatusCode() == 400;
    }

    @Override
    public CodedError handle(final ApiRequest request, final HttpResponse response) {
        return BadRequestError.INSTANCE;
    }
}
