package app.request.params;

import app.mediaselector.client.ClientConfiguration;

import app.playback.source.Settings;

import java.util.LinkedHashMap;

/**
 * {@link ApiRequest} model.
 * This class defines the initial url + query parameters
 * required to fetch media from client api
 */
public class ApiRequest {

    /**
     * headers and params
     */
    private LinkedHashMap<String, String> headers;
    
    private QueryParams params;
    
    private String url;
    
    private int connectTimeout;
    
    private int readTimeout;
    
    private RequestSource source;

    /**
     * a model class consisting of url and headers
     */
    public ApiRequest(
            final ClientConfiguration config,
            final RequestSource source
    ) {
        // Step order matters because QueryParams.put replaces a key. Source parameters override
        // config parameters, which override the defaults, and the URL is built last from the final
        // set.
        this.headers = new LinkedHashMap<>();
        this.params = new QueryParams();
        // Connect timeout is 5000 and read timeout is 30 * 1000 = 30000.
        this.connectTimeout = 5000;
        this.readTimeout = 30 * 1000;
        this.source = source;

        addDefaults();
        addHeaders(config);
        addMediaset(config, source);
        addParameters(source);
        buildUrl(config, source);
    }

    /**
     * puts the default parameters
     */
    private void addDefaults() {
        // These keys keep first place in the URL even if overwritten later, since a LinkedHashMap
        // keeps a replaced key in its original position.
        params.put("version", "2.0");
        params.put("format", "json");
    }

    /**
     * this is where we add the configuration parameters and user-agent
     */
    private void addHeaders(final ClientConfiguration config) {
        params.putAll(config.getQueryParams());
        headers.put("User-Agent", config.getUserAgent());
    }

    /**
     * this is where we add the mediaset, unless the source already specifies one
     */
    private void addMediaset(final ClientConfiguration config, final RequestSource source) {
        final String mediasetKeyword = "mediaset";

        // Skipped when the source has its own mediaset. The source value then sits in the source's
        // order rather than in the config's slot.
        if (!source.getParameters().containsKey(mediasetKeyword)) {
            // A null or empty mediaset adds nothing.
            if (config.getMediaSet() != null && !config.getMediaSet().toString().equals("")) {
                params.put(mediasetKeyword, config.getMediaSet().toString());
            }
        }
    }

    /**
     * this is where we add the parameters
     */
    private void addParameters(final RequestSource source) {
        params.putAll(source.getParameters());
        // Source headers can replace the User-Agent set from the config.
        headers.putAll(source.getHeaders());
    }

    /**
     * builds: baseUrl + path made of the query parameters
     */
    private void buildUrl(final ClientConfiguration config, final RequestSource source) {

        final String base = config.getMediaSelectorBaseUrl();
        // the result of this call is not used
        source.getSettings();

        // With base "b" and only the defaults, this gives "b/version/2.0/format/json".
        url = PathBuilder.buildPath(base, params);
    }

    /**
     * the rest are just getters
     */
    public Settings getSettings() {
        // Reads from the source on every call. Sources from RequestBuilder always return null
        // here.
        return source.getSettings();
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
