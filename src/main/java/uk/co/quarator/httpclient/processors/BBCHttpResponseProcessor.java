package uk.co.quarator.httpclient.processors;

/**
 * An interface to support multiple implementations of custom response processors which can generate typed model objects from a http response
 */
public interface BBCHttpResponseProcessor<INPUT, OUTPUT> {

    /**
     * Turns one input into a typed output, or throws ResponseProcessorException wrapping the
     * underlying cause.
     */
    OUTPUT process(INPUT input) throws ResponseProcessorException;

    class ResponseProcessorException extends Exception {

        public ResponseProcessorException(String message, Exception innerException) {
            super(message, innerException);
        }

    }

}
