/*
 * Holds one HTTP response: raw body bytes, status code, headers and the parsed value, with the
 * array and map kept as passed in.
 */
package app.network4;

import java.util.Map;

public final class HttpResponse<T> {
    public final byte[] body;
    public final int statusCode;
    public final T parsedData;
    public final Map<String, String> headers;

    public HttpResponse(byte[] body, int statusCode, Map<String, String> headers, T parsedData) {
        this.body = body;
        this.statusCode = statusCode;
        this.parsedData = parsedData;
        this.headers = headers;
    }
}
