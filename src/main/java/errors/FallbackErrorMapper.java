/*
 * Wraps an unmatched response's status code, and its body when non-null, in a server error.
 */
package errors;

import app.mediaselector.client.HttpResponse;

class FallbackErrorMapper {
    public CodedError toErrorResult(final HttpResponse response) {
        String body = response.getBody();
        if (body != null) {
            return new ServerError(response.getStatusCode(), new String(body));
        }
        return new ServerError(response.getStatusCode());
    }
}
