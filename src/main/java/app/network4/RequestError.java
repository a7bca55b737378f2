/*
 * Describes a failed request by status code and message; the two-argument constructor leaves the
 * attached response null.
 */
package app.network4;

public class RequestError {
    public final int statusCode;
    public final String message;
    public final HttpResponse<?> response;

    public RequestError(int statusCode, String errorMessage){
        this(statusCode, errorMessage, null);
    }

    public RequestError(int statusCode, String message, HttpResponse<?> response) {
        this.statusCode = statusCode;
        this.message = message;
        this.response = response;
    }
}
