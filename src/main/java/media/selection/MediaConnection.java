/*
 * Describes one media endpoint, with its URL, dpw, priority, supplier, transfer format and
 * protocol, and tracks when it last failed. A connection with no recorded failure is available;
 * once setFailTime records a time, it becomes available again only after its recovery time has
 * elapsed from that failure. Equality and hashing cover the descriptive fields and recovery time
 * but not protocol or failTime.
 */
package media.selection;

import java.util.Date;

import uk.co.quarator.mediaselector.servermodels.Connection;

public class MediaConnection {

    private final String url;
    private Integer dpw;
    private Integer priority;
    private final String supplier;
    private final String transferFormat;
    private final String protocol;
    private Date failTime;
    /**
     * Public and mutable, so callers can swap the recovery period; it is also part of equals and
     * hashCode.
     */
    public RecoveryTime recoveryTime;

    public interface ConnectionFilter {
        boolean matches(MediaConnection connection);
    }

    public MediaConnection(String url,
                           Integer dpw,
                           Integer priority,
                           String supplier,
                           String transferFormat,
                           RecoveryTime recoveryTime,
                           String protocol) {
        this.url = url;
        this.dpw = dpw;
        this.priority = priority;
        this.supplier = supplier;
        this.transferFormat = transferFormat;
        this.protocol = protocol;
        this.recoveryTime = recoveryTime;
    }

    /**
     * Create from mediaselector representation
     */
    public MediaConnection(Connection json, RecoveryTime time) {
        // Priority is parsed without a guard, so a non-numeric priority string throws
        // NumberFormatException, while a null one yields null.
        this(json.getHref(),
                parseDpw(json), json.getPriority() == null ? null : Integer.parseInt(json.getPriority()),
                json.getSupplier(),
                json.getTransferFormat(),
                time,
                json.getProtocol());

    }


    /**
     * Needs failTime set, which isAvailable guarantees by checking hasFailed first. With a
     * five-minute recovery of 300000 ms and a failure at 10:00:00, a check at 10:04:00 gives
     * 240000 and stays unavailable, while 10:05:00 gives exactly 300000 and passes.
     */
    private boolean isPastRecovery(Date currentTime) {
        return currentTime.getTime() - failTime.getTime() >= recoveryTime.getMillis();
    }

    private boolean hasFailed() {
        return failTime != null;
    }

    private static Integer parseDpw(Connection json) {
        // A null dpw also throws inside parseInt and is caught, but the null check on return turns
        // it into null rather than 0; so "7" gives 7, "abc" gives 0 and null gives null.
        int paresed = 0;
        try {
            paresed = Integer.parseInt(json.getDpw());
        } catch (NumberFormatException ignore) {
            // A non-numeric value falls back to 0
        }
        return json.getDpw() == null ? null : Integer.valueOf(paresed);
    }

    /**
     * Passing null clears the failure, making the connection available again at once.
     */
    public void setFailTime(Date newFailTime){
        failTime = newFailTime;
    }

    public Integer getDpw() {
        return dpw;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTransferFormat() {
        return transferFormat;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaConnection that = (MediaConnection) o;

        // Protocol and failTime are left out, so the same endpoint compares equal before and after
        // a failure is recorded.
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (dpw != null ? !dpw.equals(that.dpw) : that.dpw != null) return false;
        if (priority != null ? !priority.equals(that.priority) : that.priority != null) return false;
        if (supplier != null ? !supplier.equals(that.supplier) : that.supplier != null) return false;
        if (transferFormat != null ? !transferFormat.equals(that.transferFormat) : that.transferFormat != null)
            return false;
        return recoveryTime != null ? recoveryTime.equals(that.recoveryTime) : that.recoveryTime == null;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (dpw != null ? dpw.hashCode() : 0);
        result = 31 * result + (priority != null ? priority.hashCode() : 0);
        result = 31 * result + (supplier != null ? supplier.hashCode() : 0);
        result = 31 * result + (recoveryTime != null ? recoveryTime.hashCode() : 0);
        result = 31 * result + (transferFormat != null ? transferFormat.hashCode() : 0);
        return result;
    }

    public boolean isAvailable(final Date currentTime) {
        return !hasFailed() || isPastRecovery(currentTime);
    }

    @Override
    public String toString() {
        return "BBCMediaItemConnection{" +
                "\nmUrl='" + url + '\'' +
                ",\nmDpw=" + dpw +
                ",\nmPriority=" + priority +
                ",\nmSupplier='" + supplier + '\'' +
                ",\nmTransferFormat='" + transferFormat + '\'' +
                ",\nfailTime=" + failTime +
                ",\nrecoveryTimeInMilliseconds=" + recoveryTime +
                '}' + "\n";
    }
 }
