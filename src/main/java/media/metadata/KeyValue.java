/*
 * Abstract immutable key and value pair whose equality and hash depend on the key alone.
 */
package media.metadata;

public abstract class KeyValue {

    private final String key;
    private final String value;

    public KeyValue(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyValue keyValue = (KeyValue) o;

        // The value is ignored, so two pairs with the same key but different values are equal; a
        // null key equals only another null key.
        return key != null ? key.equals(keyValue.key) : keyValue.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
