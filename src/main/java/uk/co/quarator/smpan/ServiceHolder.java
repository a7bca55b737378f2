package uk.co.quarator.smpan;

/**
 * Holds one ThemeProvider fixed at construction; it is null if constructed with null.
 */
public final class ServiceHolder {
    private final ThemeProvider service;

    public ServiceHolder(ThemeProvider service) {
        this.service = service;
    }

    public ThemeProvider getService() {
        return service;
    }
}
