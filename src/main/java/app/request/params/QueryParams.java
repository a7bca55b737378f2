package app.request.params;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * a map of keys to lists of values
 */
public final class QueryParams {

    /**
     * Insertion order is kept, and it sets the order of path segments. Replacing a key keeps its
     * original position.
     */
    private LinkedHashMap<String, List<String>> entries;

    /**
     * constructor
     */
    public QueryParams() {
        entries = new LinkedHashMap<>();
    }

    /**
     * map containsKey
     *
     * @param name String
     * @return boolean
     */
    public boolean containsKey(final String name) {
        return entries.containsKey(name);
    }

    /**
     * map to list
     *
     * @return {@link List}
     */
    public List<ParamEntry> toList() {
        // Flattens to one entry per value. A key with ["a","b"] yields two entries, and a key with
        // an empty list yields none.
        final List<ParamEntry> list = new ArrayList<>();

        for (final Map.Entry<String, List<String>> pair : entries.entrySet()) {
            final String key = pair.getKey();
            for (final String value : pair.getValue()) {
                list.add(new ParamEntry(key, value));
            }
        }

        return list;
    }

    /**
     * puts a kv
     *
     * @param key   String
     * @param value String
     */
    public void put(final String key, final String value) {
        // Drops every earlier value for the key, leaving exactly one.
        final List<String> list = new ArrayList<>();
        list.add(value);
        entries.put(key, list);
    }

    /**
     * put all
     *
     * @param other {@link QueryParams}
     */
    public void putAll(final QueryParams other) {
        // Keys present in both take the other's list. The list objects themselves are shared, not
        // copied.
        entries.putAll(other.entries);
    }

    /**
     * put list
     *
     * @param key    String
     * @param values list of strings
     */
    public void putList(final String key, final List<String> values) {

        // The given list is stored as is.
        final List<String> newValues = values != null ? values : new ArrayList<>();
        entries.put(key, newValues);
    }

    /**
     * model class to house kv string pairs
     */
    public static class ParamEntry {

        /**
         * k,v
         */
        private String key;
        private String value;

        /**
         * constructor
         *
         * @param key   String
         * @param value String
         */
        public ParamEntry(final String key, final String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * getter
         *
         * @return key
         */
        public String getKey() {
            return key;
        }

        /**
         * getter
         *
         * @return value
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * equals - compares the entries
     *
     * @param obj {@link Object}
     * @return boolean
     */
    @Override
    public boolean equals(final Object obj) {

        // if 'other' is not a QueryParams, we cannot do the check below
        if (!(obj instanceof QueryParams)) {
            // Falls back to identity. Since obj is not a QueryParams it cannot be this, so the
            // result is false.
            return super.equals(obj);
        }

        final QueryParams other = (QueryParams) obj;
        return entries.equals(other.entries);
    }
}
