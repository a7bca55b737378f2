/*
 * Completion result holding an error category and caller-defined extra info.
 */
package app.download5;

import app.downloadsource.ErrorCategory;

public class DownloadResult<AdditionalInfo> {
    private final ErrorCategory source;
    private final AdditionalInfo additionalInfo;

    public DownloadResult(ErrorCategory source, AdditionalInfo additionalInfo) {
        this.source = source;
        this.additionalInfo = additionalInfo;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares only additionalInfo and ignores source. Two results are equal when
        // both infos are null, or when both are non-null and equal.
        boolean result = false;
        if (other != null && other instanceof DownloadResult) {
            Object otherParams = ((DownloadResult) other).additionalInfo;
            if (otherParams != null && additionalInfo != null) {
                result = otherParams.equals(additionalInfo);
            } else if (otherParams == null && additionalInfo == null) {
                result = true;
            }
        }
        return result;
    }
}
