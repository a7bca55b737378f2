/*
 * Creates a ParameterHolder with no values, so every get on it returns null.
 */
package params

object ParameterHolderFactory {
   @JvmStatic
   fun create(): ParameterHolder = ParameterHolder()
}
