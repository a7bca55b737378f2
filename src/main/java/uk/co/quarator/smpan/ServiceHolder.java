package uk.co.quarator.smpan;

/**
 * Holds one EncodingBitrate fixed at construction; it is null if constructed with null.
 */
public final class ServiceHolder {
    private final EncodingBitrate service;

    public ServiceHolder(EncodingBitrate service) {
        this.service = service;
    }

    public EncodingBitrate getService() {
        return service;
    }
}
