/*
 * Maps a failed HTTP response to a coded error by offering it to a fixed list of status-code
 * handlers, then falling back to a generic server error when none matched. A new handler list is
 * built on each resolve call.
 */
package errors;

import androidx.annotation.NonNull;

import app.mediaselector.client.HttpResponse;
import app.request.params.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ErrorResolver {
    public ErrorResolver() {}

    @NonNull
    public static List<ErrorHandler> createHandlers() {
        GeoIpRestrictedHandler geoIpHandler = new GeoIpRestrictedHandler();
        BadRequestHandler badRequestHandler = new BadRequestHandler();
        ServiceUnavailableHandler serviceUnavailableHandler = new ServiceUnavailableHandler();
        UnauthorizedHandler unauthorizedHandler = new UnauthorizedHandler();
        NotFoundHandler notFoundHandler = new NotFoundHandler();

        List<ErrorHandler> list = new ArrayList<>();
        list.add(geoIpHandler);
        list.add(badRequestHandler);
        list.add(serviceUnavailableHandler);
        list.add(unauthorizedHandler);
        list.add(notFoundHandler);
        return list;
    }

    /**
     * A JSONException thrown by a handler while parsing the body propagates to the caller.
     */
    public static CodedError resolve(ApiRequest request, HttpResponse response) throws JSONException {
        CodedError error = null;
        List<ErrorHandler> handlers = createHandlers();

        // Every handler is tested, not just until the first match; each checks a different status,
        // so at most one sets the error.
        for (ErrorHandler handler : handlers) {
            if (handler.matches(response)) {
                error = handler.handle(request, response);
            }
        }
        // Statuses outside 400, 401, 403, 404 and 503, for example 500, reach this fallback.
        if (error == null) {
            FallbackErrorMapper fallback = new FallbackErrorMapper();
            error = fallback.toErrorResult(response);
        }
        return error;
    }
}
