/*
 * Refines HTTP 401 responses by the JSON body's "result" field into expired-token, invalid-token
 * or generic unauthorized errors.
 */
package errors;

import app.mediaselector.client.HttpResponse;
import app.request.params.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

class UnauthorizedHandler implements ErrorHandler {
    @Override
    public boolean matches(final HttpResponse response) {
        return response.getStatusCode() == 401;
    }

    @Override
    public CodedError handle(final ApiRequest request, final HttpResponse response) throws JSONException {
        String body = response.getBody();
        // Matching is exact and case-sensitive, and a missing field gives an empty string, so
        // "TokenExpired" or no result at all falls to the generic error.
        String result = new JSONObject(body).optString("result");

        switch (result) {
            case "tokenexpired":
                return UnauthorizedTokenExpiredError.INSTANCE;
            case "tokeninvalid":
                return UnauthorizedTokenInvalidError.INSTANCE;
            default:
                return UnauthorizedError.INSTANCE;
        }
    }
}
