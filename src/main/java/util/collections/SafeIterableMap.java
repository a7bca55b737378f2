package util.collections;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * SafeIterableMap is similar to {@link java.util.LinkedHashMap} in terms that
 * it has predictable iteration order, which is the order in which elements were inserted into map.
 * Unlike {@link java.util.LinkedHashMap}, it doesn't support access-mode.
 * <p>
 * Iterators created by this map are notified when an entry is removed, so entries can be
 * removed while iterating.
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Eldest node of the linked list of entries.
     */
    Node<K, V> head;
    /**
     * head and tail are null together only when the map is empty. size counts the linked nodes.
     */
    private Node<K, V> tail;
    /**
     * Weak keys let iterators that are no longer referenced drop out without explicit
     * unregistering. The Boolean value is unused.
     */
    private final WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap<>();
    private int size = 0;

    /**
     * Returns an entry registered for the eldest key.
     *
     * @return an entry registered for the eldest key or null if the map is empty
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    /**
     * Returns an entry registered for the youngest key.
     *
     * @return an entry registered for the youngest key or null if the map is empty
     */
    public Map.Entry<K, V> newest() {
        return tail;
    }

    /**
     * Linear scan from the eldest entry using equals. Keys are never null.
     */
    protected Node<K, V> findNode(K k) {
        Node<K, V> node = head;
        while (node != null) {
            if (node.key.equals(k)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    @NonNull
    public IteratorWithAdditions iteratorWithAdditions() {
        IteratorWithAdditions iterator = new IteratorWithAdditions();
        // Registered so that removals during iteration can move this iterator past the removed
        // node.
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    @NonNull
    public Iterator<Map.Entry<K, V>> iterator() {
        // The current tail is captured as the stop point, so entries added after creation are not
        // visited.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    @NonNull
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when entries match pairwise in insertion order. The same mappings in a
        // different order are unequal.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap<K, V> map = (SafeIterableMap<K, V>) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator<Map.Entry<K, V>> iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    /**
     * Appends without checking for an existing key, so callers must look the key up first. Returns
     * the node so subclasses can index it.
     */
    Node<K, V> addNode(@NonNull K key, @NonNull V v) {
        Node<K, V> newNode = new Node<>(key, v);
        size++;
        if (tail == null) {
            head = newNode;
            tail = newNode;
            return newNode;
        }

        tail.next = newNode;
        newNode.previous = tail;
        tail = newNode;
        return newNode;
    }

    /**
     * If the specified key is not already associated with a value, associate it with the given
     * value.
     *
     * @param key   key with which the specified value is to be associated
     * @param v value to be associated with the specified key
     * @return the previous value associated with the specified key, or {@code null} if there was
     * no mapping for the key.
     */
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> current = findNode(key);
        if (current != null) {
            return current.value;
        }
        addNode(key, v);
        return null;
    }

    public V remove(@NonNull K key) {
        Node<K, V> old = findNode(key);

        if (old == null) {
            return null;
        }
        size--;

        // Iterators are told before unlinking, while the node's next and previous links still let
        // them step past it.
        if (!iterators.isEmpty()) {
            for (SupportRemove<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(old);
            }
        }

        if (old.previous != null) {
            old.previous.next = old.next;
        } else {
            head = old.next;
        }

        if (old.next != null) {
            old.next.previous = old.previous;
        } else {
            tail = old.previous;
        }

        // Clearing the links keeps a removed node from pointing back into the list.
        old.next = null;
        old.previous = null;

        return old.value;
    }

    public int size() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");

        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Sum of entry hashes, so maps that compare equal, holding equal entries, get equal
        // hashes.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = this.iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }

        return h;
    }

    /**
     * Base class for iterators that are notified when a node is removed from the map.
     *
     * @param <K> - the type of key that we keep
     * @param <V> - the type of value, we keep
     */
    public static abstract class SupportRemove<K, V> {

        abstract void onNodeRemoved(@NonNull Node<K, V> node);
    }

    /**
     * Internal node of the linked list of {@link SafeIterableMap}.
     *
     * @param <K> the type of Key
     * @param <V> the type of Value
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;
        @NonNull
        final V value;
        Node<K, V> next;
        Node<K, V> previous;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            return key.equals(node.key) && value.equals(node.value);
        }

        @Override
        @NonNull
        public K getKey() {
            return key;
        }

        @Override
        @NonNull
        public V getValue() {
            return value;
        }

        /**
         * Entries are immutable. Changing a value means removing and adding again, which moves the
         * entry to the end.
         */
        @Override
        public V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public int hashCode() {
            // Key hash XOR value hash, matching the Map.Entry hashing rule.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    static class AscendingIterator<K, V> extends LinkedIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.previous;
        }
    }

    /**
     * Walks from tail to head, so stepping forward follows the previous links.
     */
    private static class DescendingIterator<K, V> extends LinkedIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.previous;
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.next;
        }
    }

    private abstract static class LinkedIterator<K, V> extends SupportRemove<K, V>
            implements Iterator<Map.Entry<K, V>> {
        /**
         * end is the last node this iterator will return. Once cursor has reached it, iteration
         * stops.
         */
        Node<K, V> end;
        Node<K, V> cursor;

        LinkedIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.cursor = start;
        }

        @Override
        public void onNodeRemoved(@NonNull Node<K, V> node) {
            // The only remaining node is going away, so the iteration ends here.
            if (end == node && node == cursor) {
                cursor = null;
                end = null;
            }

            // A removed end moves one step back so the iterator still stops at a linked node.
            if (end == node) {
                end = stepBack(end);
            }

            // A removed cursor is replaced by its successor, computed while its links are still
            // intact.
            if (cursor == node) {
                cursor = computeNext();
            }
        }

        private Node<K, V> computeNext() {
            // cursor == end means the last node is the one being returned, and a null end means no
            // stop node is left.
            if (cursor == end || end == null) {
                return null;
            }
            return stepForward(cursor);
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> result = cursor;
            cursor = computeNext();
            return result;
        }

        abstract Node<K, V> stepForward(Node<K, V> node);

        abstract Node<K, V> stepBack(Node<K, V> node);
    }

    /**
     * Iterator that also returns entries added to the map after its creation.
     */
    public class IteratorWithAdditions extends SupportRemove<K, V> implements Iterator<Map.Entry<K, V>> {
        /**
         * current is the last node returned. beforeStart means nothing has been returned yet, so
         * the next call reads head.
         */
        private Node<K, V> current;
        private boolean beforeStart = true;

        IteratorWithAdditions() {
        }

        @Override
        void onNodeRemoved(@NonNull Node<K, V> node) {
            // Stepping back to the predecessor lets the next call continue with the removed node's
            // successor. Removing the head returns to the before-start state.
            if (node == current) {
                current = current.previous;
                beforeStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            }
            // Reads head and the next links live, so nodes appended after creation are still
            // returned.
            return current != null && current.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                // Past the end, next returns null instead of throwing.
                current = current != null ? current.next : null;
            }
            return current;
        }
    }
}
