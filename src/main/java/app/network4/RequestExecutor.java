package app.network4;

import http.HttpRequest;

/**
 * Runs HTTP requests, either returning the result directly or reporting it later to listeners.
 */
public interface RequestExecutor{
    /**
     * Execute the request and return the result
     */
    <RESPONSE_TYPE> RequestResult<RESPONSE_TYPE> execute(HttpRequest<RESPONSE_TYPE> httpRequest);

    /**
     * Enqueue a request to be executed.
     * @param request the request to make
     * @param successListener will be called in the event of a success
     * @param errorListener will be called in the event of a failure
     * @return the task for the enqueued request
     */
    <RESPONSE_TYPE> RequestTask enqueue(HttpRequest<RESPONSE_TYPE> request, SuccessListener<RESPONSE_TYPE> successListener, ErrorListener errorListener);

    /**
     * Receives the failure for an enqueued request.
     */
    interface ErrorListener{
        void error(RequestError error);
    }

    /**
     * Receives the response for an enqueued request.
     */
    interface SuccessListener<RESPONSE_TYPE> {
        void success(HttpResponse<RESPONSE_TYPE> data);
    }
}
