package util.collections;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Version of {@link SafeIterableMap} which uses a {@link HashMap} inside to
 * store mapping 'Key' --> 'Entry in inner linked list'.
 */
public class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {

    /**
     * Holds an entry for every node in the linked list, giving constant-time lookups instead of a
     * scan. Both must always change together.
     */
    private final HashMap<K, Node<K, V>> cache = new HashMap<>();

    @Override
    protected Node<K, V> findNode(K key) {
        return cache.get(key);
    }

    public boolean contains(K key) {
        return cache.containsKey(key);
    }

    /**
     * If the specified key is not already associated with a value, associate it with the given
     * value.
     *
     * @param key   key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return the previous value associated with the specified key, or {@code null} if there was
     * no mapping for the key.
     */
    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        Node<K, V> current = findNode(key);
        if (current != null) {
            return current.value;
        }
        // The cache must hold the very node linked into the list, so removal and getPreviousEntry
        // act on the same object.
        cache.put(key, addNode(key, value));
        return null;
    }

    @Override
    public V remove(@NonNull K key) {
        // The base removal finds the node through the cache, so the cache entry may only be
        // dropped afterwards.
        V removed = super.remove(key);
        cache.remove(key);
        return removed;
    }

    /**
     * Returns the entry inserted just before the entry of the specified key.
     *
     * @param key the key whose preceding entry is to be returned
     * @return the preceding entry, or {@code null} if this map contains no mapping for the key
     * or its entry is the eldest one
     */
    public Map.Entry<K, V> getPreviousEntry(K key) {
        // Null both for an absent key and for the eldest entry.
        if (contains(key)) {
            return cache.get(key).previous;
        }
        return null;
    }
}
