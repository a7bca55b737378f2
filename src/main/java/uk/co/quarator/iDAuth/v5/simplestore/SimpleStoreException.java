package uk.co.quarator.iDAuth.v5.simplestore;

/**
 * A value could not be stored in, read from or deleted from the simple store.
 */
public class SimpleStoreException extends Exception {

    public SimpleStoreException(String message) {
        super(message);
    }

    public SimpleStoreException(Throwable cause) {
        super(cause);
    }
}
