/*
 * Carries the outcome of a BBC HTTP client call as a result type plus either a processed response
 * or an error. The constructor is private, so only success and failure create instances: success
 * leaves the error null and failure leaves the response null, so callers should check
 * getResultType before reading either value.
 */
package uk.co.quarator.httpclient;

/**
 * Wrapper for all BBC http client results.
 */
public class BBCHttpClientResult<RESPONSE_TYPE> {

    public static <RESPONSE_TYPE> BBCHttpClientResult<RESPONSE_TYPE> failure(ComponentProvider error) {
        return new BBCHttpClientResult<RESPONSE_TYPE>(ResultType.FAILURE, null, error);
    }

    public static <RESPONSE_TYPE> BBCHttpClientResult<RESPONSE_TYPE> success(RequestSender<RESPONSE_TYPE> processedResponse) {
        return new BBCHttpClientResult<RESPONSE_TYPE>(ResultType.SUCCESS, processedResponse, null);
    }

    public enum ResultType {
        SUCCESS,
        FAILURE
    }

    private final ResultType resultType;
    private final RequestSender<RESPONSE_TYPE> response;
    private final ComponentProvider error;

    private BBCHttpClientResult(ResultType resultType, RequestSender<RESPONSE_TYPE> response, ComponentProvider error) {
        this.resultType = resultType;
        this.response = response;
        this.error = error;
    }

    public ComponentProvider getError() {
        return this.error;
    }

    /**
     * Null for results built by failure.
     */
    public RequestSender<RESPONSE_TYPE> getResponse() {
        return this.response;
    }

    public ResultType getResultType() {
        return resultType;
    }
}
