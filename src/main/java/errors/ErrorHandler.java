/*
 * One status check and its mapping to a coded error; handle may throw on bad JSON bodies.
 */
package errors;

import app.mediaselector.client.HttpResponse;
import app.request.params.ApiRequest;

import org.json.JSONException;

public interface ErrorHandler {
    boolean matches(HttpResponse response);

    CodedError handle(ApiRequest request, HttpResponse response) throws JSONException;
}
