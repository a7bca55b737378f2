/*
 * Names the two kinds of download failure: general and network.
 */
package uk.co.quarator.downloadmanager.errors;

public enum DownloadFailureReason {
    general,
    network,
}
