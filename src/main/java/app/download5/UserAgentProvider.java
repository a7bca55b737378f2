/*
 * Builds a User-Agent string from a file's metadata.
 */
package app.download5;

import app.download6.DownloadInfo;

public interface UserAgentProvider {

    String buildUserAgent(DownloadInfo metadata);
}
