package uk.co.quarator.iDAuth.v5.simplestore;

import java.util.Map;

/**
 * The store's persisted string map, read and written whole.
 */
interface KeyValueStore {
    void clearStore();

    Map<String, String> obtainDataMap() throws SimpleStoreException;

    void persistDataMap(Map<String, String> newDataMap) throws SimpleStoreException;
}
