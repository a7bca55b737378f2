/*
 * Builds a User-Agent string from download metadata plus the device maker, model and API level.
 */
package app.download5;

import android.os.Build;

import app.download6.DownloadInfo;

public class DefaultUserAgentProvider implements UserAgentProvider {

    /**
     * Both label and value must be non-null, or no header is built.
     */
    private static boolean isValid(DownloadInfo metadata) {
        return metadata != null && metadata.label != null && metadata.value != null;
    }

    @Override
    public String buildUserAgent(DownloadInfo metadata) {
        // With label "App" and value "2" this yields "App/2(Maker; Model); API 30", with no space
        // before the parenthesis; invalid metadata yields null.
        return (isValid(metadata)) ? metadata.label +
                "/" +
                metadata.value + 
                "(" + 
                Build.MANUFACTURER + 
                "; " +
                Build.MODEL +
                "); API " + 
                Build.VERSION.SDK_INT : null;
    }
}
