package app.request.params;

import app.mediaselector.client.MediaSelectorUrlBuilder;

import app.playback.source.Settings;
import app.playback.source.Source;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects vpid, protocol and transfer formats as query parameters and exposes them through a
 * RequestSource.
 */
public class RequestBuilder {

    /**
     * where to get media
     */
    private Source source;

    /**
     * list of params to create the url
     */
    private final QueryParams params;

    /**
     * extra headers represented as a key value map
     */
    private final Map<String, String> headers;

    /**
     * constructor
     */
    public RequestBuilder(final MediaSelectorUrlBuilder vpid) {
        params = new QueryParams();
        headers = new LinkedHashMap<>();

        // this is a query param, not a header
        params.put("vpid", vpid.toString());
    }

    /**
     * builds the representation for the external media request
     * @return {@link RequestSource}
     */
    public RequestSource build() {

        // The returned source reads the builder's live fields and returns the same headers map and
        // params object. Setter calls made after build() are therefore visible through it.
        // getSettings is always null.
        final RequestSource source = new RequestSource() {

            @Override
            public Source getSource() {
                return RequestBuilder.getSource(RequestBuilder.this);
            }

            @Override
            public Map<String, String> getHeaders() {
                return RequestBuilder.getHeaders(RequestBuilder.this);
            }

            @Override
            public Settings getSettings() {
                return null;
            }

            @Override
            public QueryParams getParameters() {
                return RequestBuilder.getParams(RequestBuilder.this);
            }
        };
        return source;
    }

    /**
     * setter for source
     * @return the same
     */
    public RequestBuilder setSource(final Source source) {
        this.source = source;
        return this;
    }

    /**
     * sets the protocol
     * @return the same
     */
    public RequestBuilder setProtocol(final String protocol) {
        // Replaces any earlier proto value.
        params.put("proto", protocol);
        return this;
    }

    /**
     * sets the transfer formats
     * @return the same
     */
    public RequestBuilder setTransferFormats(final List<String> transferFormats) {
        // A null list becomes empty and adds no path segments. A non-null list is stored as given,
        // so later changes to it show up in the params.
        params.putList("transferformat", transferFormats);
        return this;
    }

    /**
     * these are getters
     * @param object Builder
     */
    static Source getSource(final RequestBuilder object) {
        return object.source;
    }

    static Map<String, String> getHeaders(final RequestBuilder object) {
        return object.headers;
    }

    static QueryParams getParams(final RequestBuilder object) {
        return object.params;
    }
}
