/*
 * Holds an integer code and an ErrorReason category, both fixed at construction, plus a payload
 * object that can be attached later.
 */
package bbc.co.uk.mobiledrm.v3.download;

public class UrlProviderError {

    private final int code;
    private final ErrorReason reason;
    /**
     * The only mutable field; it starts null until setPayload is called.
     */
    private Object payload;

    public UrlProviderError(int code, ErrorReason reason) {
        this.code = code;
        this.reason = reason;
    }

    public ErrorReason getReason() {
        return reason;
    }

    public int getCode() {
        return code;
    }

    public enum ErrorReason {
        IO_EXCEPTION,
        NETWORK,
        GEO_IP,
        MEDIA_UNAVAILABLE,
        MEDIA_NOT_FOUND,
        OTHER
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
