package app.dispatch;

import android.annotation.SuppressLint;

/**
 * Determines a true or false value for a given input.
 */
public interface Predicate<T> {

    /**
     * Determines if this predicate matches the given input.
     *
     * @param object The object.
     * @return {@code true} if the input matches the predicate, otherwise {@code false}.
     */
    @SuppressLint("UnknownNullness")
    boolean apply(T object);

}
