/*
 * Maps any input, including null, to null.
 */
package app.foryou

internal object NullResultFunction : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
