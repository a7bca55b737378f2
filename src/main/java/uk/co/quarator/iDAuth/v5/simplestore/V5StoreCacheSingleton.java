/*
 * Keeps one process-wide map of string keys to string values behind the StoreCache interface.
 * getInstance creates the single instance on its first call, and every instance method locks that
 * instance, so calls from different threads take turns. Maps passed in or handed out are copies,
 * never the internal map.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import java.util.HashMap;
import java.util.Map;

public class V5StoreCacheSingleton implements StoreCache {
    private Map<String, String> cache;

    private static V5StoreCacheSingleton instance;

    private V5StoreCacheSingleton(){
        cache = new HashMap<String, String>();
    }

    public static synchronized V5StoreCacheSingleton getInstance(){
        if(instance == null){
            instance = new V5StoreCacheSingleton();
        }
        return instance;
    }

    @Override
    public synchronized void clearCache() {
        cache.clear();
    }

    @Override
    public synchronized String get(String key) {
        return cache.get(key);
    }

    @Override
    public synchronized Map<String, String> getMap() {
        return new HashMap<String, String>(cache);
    }

    @Override
    public synchronized boolean isEmpty() {
        return cache.isEmpty();
    }

    @Override
    public synchronized void put(String key, String value) {
        cache.put(key, value);
    }

    @Override
    public synchronized void remove(String key) {
        cache.remove(key);
    }

    @Override
    public synchronized void setMap(Map<String, String> cache) {
        // Clears before copying, so keys absent from the new map do not survive.
        this.cache.clear();
        this.cache.putAll(cache);
    }
}
