/*
 * Event subtype whose getType always reports the constant "commonSchemaEvent".
 */
package event.schema;

import event.Event;

public class CommonSchemaEvent extends Event {
    @Override
    public String getType() {
        return "commonSchemaEvent";
    }
}
