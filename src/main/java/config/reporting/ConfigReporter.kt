package config.reporting

/**
 * Interface for reporting config fetch success/failure.
 */
public interface ConfigReporter {
    /**
     * Reports a successful config fetch.
     *
     * @param baseURL  The config service base URL.
     * @param version  The config version that was fetched.
     */
    public fun reportSuccess(baseURL: String, version: String)

    /**
     * Reports a failed config fetch.
     *
     * @param baseURL        The config service base URL.
     * @param version        The config version.
     * @param errorReason    Description of the error.
     */
    public fun reportError(baseURL: String, version: String, errorReason: String)
}
