/*
 * Builds a report URL whose path carries the report kind, app name and version, device name, OS
 * version and the encoded message, then hands it to the injected RequestSender. Both public
 * methods funnel into sendReport and differ only in the ReportType path segment. An encoding
 * failure is printed and that report is dropped.
 */
package bbc.co.uk.mobiledrm.v3.monitoring;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RdotMonitoringClient implements MonitoringClient {

    @NonNull
    private final RequestSender requester;

    public RdotMonitoringClient(@NonNull RequestSender requester) {
        this.requester = requester;
    }

    /**
     * Only the report text is URL-encoded; the other fields are appended as given. A null report
     * leaves the path ending in a slash just before the query.
     */
    private void sendReport(ReportType type, String appName, String appVersion, String deviceName,
                            String osVersion, @Nullable String report) {
        try {
            final StringBuilder urlBuilder = new StringBuilder("https://");
            urlBuilder
                    .append("reports.example/")
                    .append(type.asPath()).append("/")
                    .append("mobileplatform/mobile/")
                    .append(appName).append("/")
                    .append(appVersion).append("/")
                    .append(deviceName).append("/")
                    .append(osVersion).append("/");

            if (report != null) {
                urlBuilder.append(URLEncoder.encode(report, "utf-8"));
            }

            // cache-busting timestamp
            final String url = urlBuilder
                    .append("?cb=").append(System.currentTimeMillis())
                    .toString();

            requester.send(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportInfo(String appName, String appVersion, String deviceName, String osVersion, @Nullable String message) {
        sendReport(ReportType.Info, appName, appVersion, deviceName, osVersion, message);
    }

    @Override
    public void reportError(String appName, String appVersion, String deviceName, String osVersion, @NonNull String errorMessage) {
        sendReport(ReportType.Error, appName, appVersion, deviceName, osVersion, errorMessage);
    }

    private enum ReportType {
        Error, Info;

        /**
         * The default branch gives the switch a return on every path; with just these two
         * constants it is never taken.
         */
        public String asPath() {
            switch (this) {
                case Error:
                    return "e";
                case Info:
                    return "i";
                default:
                    return "-";
            }
        }
    }
}
