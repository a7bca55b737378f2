package uk.co.quarator.iDAuth.v5.simplestore;

import java.util.Map;

/**
 * The in-memory copy of the store's string map.
 */
interface StoreCache {
    void clearCache();

    String get(String key);

    Map<String, String> getMap();

    boolean isEmpty();

    void put(String key, String value);

    void remove(String key);

    void setMap(Map<String, String> cache);
}
