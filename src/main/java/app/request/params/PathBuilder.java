package app.request.params;

import java.util.List;

/**
 * builds a url path from query parameters
 */
class PathBuilder {

    /**
     * appends each parameter as /key/value to the url
     *
     * @param url String
     * @param params {@link QueryParams}
     * @return the url with the path
     */
    public static String buildPath(final String url, final QueryParams params) {
        final StringBuilder builder = new StringBuilder();
        builder.append(url);

        final List<QueryParams.ParamEntry> list = params.toList();
        // Keys and values are appended as given. For base "u" and proto=[a,b] the result is
        // "u/proto/a/proto/b". Empty params return the url unchanged.
        for (final QueryParams.ParamEntry entry : list) {
            builder.append("/").append(entry.getKey());
            builder.append("/").append(entry.getValue());
        }

        return builder.toString();
    }

}
