package uk.co.quarator.mediaselector.servermodels;

/**
 * One connection of a media item in a media selector response: where the media is served and how.
 * Numbers come as text, as the response carries them.
 */
public class Connection {

    private final String href;
    private final String priority;
    private final String supplier;
    private final String transferFormat;
    private final String protocol;
    private final String dpw;

    public Connection(String href, String priority, String supplier, String transferFormat, String protocol, String dpw) {
        this.href = href;
        this.priority = priority;
        this.supplier = supplier;
        this.transferFormat = transferFormat;
        this.protocol = protocol;
        this.dpw = dpw;
    }

    public String getHref() {
        return href;
    }

    public String getPriority() {
        return priority;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTransferFormat() {
        return transferFormat;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getDpw() {
        return dpw;
    }
}
