/*
 * Holds a single static setUp method whose body does no work when called.
 */
package app.common2;

public final class NotificationSetup {

    public static void setUp() {
    }
}
