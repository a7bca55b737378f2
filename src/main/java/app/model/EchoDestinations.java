package app.model;

/**
 * Where a statistics client sends its events: the test collection or the live one.
 */
public enum EchoDestinations {
    TEST,
    LIVE
}
