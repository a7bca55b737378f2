package app.network4;

/**
 * Holds either a response or an error, chosen by which factory built it.
 */
public class RequestResult<RESPONSE_TYPE> {
    public enum Status {
        SUCCESS,
        FAILURE
    }

    private final Status status;
    private final HttpResponse<RESPONSE_TYPE> data;
    private final RequestError error;

    /**
     * Private, so only success and failure can create instances. Each of them sets just one of
     * data or error.
     */
    private RequestResult(Status status, HttpResponse<RESPONSE_TYPE> data, RequestError error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <RESPONSE_TYPE> RequestResult<RESPONSE_TYPE> failure(RequestError error){
        return new RequestResult<>(Status.FAILURE, null, error);
    }

    public static <RESPONSE_TYPE> RequestResult<RESPONSE_TYPE> success(HttpResponse<RESPONSE_TYPE> data){
        return new RequestResult<>(Status.SUCCESS, data, null);
    }

    /**
     * Get the request error. Will be null if the Status is SUCCESS;
     */
    public RequestError getError() {
        return error;
    }

    /**
     * Get the http response. Will be null if the Status is FAILURE;
     */
    public HttpResponse<RESPONSE_TYPE> getData() {
        return data;
    }

    /**
     * Check this before reading getData or getError, because the other one is null.
     */
    public Status getStatus(){
        return status;
    }

}
