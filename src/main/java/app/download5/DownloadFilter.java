/*
 * Yes or no decision on whether a DownloadTask may proceed.
 */
package app.download5;

public interface DownloadFilter {
    boolean accept(DownloadTask info);
}
