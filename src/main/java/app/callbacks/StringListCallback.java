/*
 * Single-method callback that receives a list of strings; usable as a lambda target.
 */
package app.callbacks;

import java.util.List;

@FunctionalInterface
public interface StringListCallback {
    void accept(List<String> list);
}
