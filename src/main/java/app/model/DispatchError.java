package app.model;

/**
 * The label keys a statistics client accepts through setLabel; each carries the key it is sent under.
 */
public enum DispatchError {
    BBC_SITE("bbc_site");

    private final String key;

    DispatchError(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
