package event;

/**
 * An event that names its own type.
 */
public abstract class Event {

    /**
     * @return The type string of this kind of event.
     */
    public abstract String getType();
}
