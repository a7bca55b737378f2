package util;

/**
 * Arithmetic helpers for sizing arrays.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Divides, rounding up: the number of slots of size {@code denominator} that hold {@code numerator} items.
     */
    public static int ceilDivide(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}
