package params

import kotlin.reflect.KClass

/**
 * The current index starts at the first value and only moves forward when an indexed match is
 * found.
 */
open class ParameterHolder(private val values: List<Any> = arrayListOf<Any>(), private val useIndexedValues: Boolean? = null) {
   
   private var currentIndex = 0
   
   private fun <T> findFirstInstance(clazz: KClass<*>): T? {
      return values.firstOrNull {clazz.isInstance(it)} as T?
   }
   
   // A match at the current index moves the index on to the next value
   private fun <T> findIndexedInstance(clazz: KClass<*>): T? {
      // Only reached from get after the empty check, so the current index always points at an
      // existing value.
      return (values[currentIndex].takeIf {clazz.isInstance(it)} as T?)?.also {advanceIndex()}
   }
   
   // Without an indexing preference, the value at the current index is tried before any other match
   open fun <T> get(clazz: KClass<*>): T? {
      if (values.isEmpty()) return null
      
      return when (useIndexedValues) {
         null -> findIndexedInstance<T>(clazz) ?: findFirstInstance<T>(clazz)
         true -> findIndexedInstance<T>(clazz)
         false -> findFirstInstance<T>(clazz)
      }
   }
   
   @PublishedApi
   internal fun advanceIndex() {
      // The index never passes the last value, so later indexed lookups keep re-reading the final
      // value.
      if (currentIndex < values.lastIndex) currentIndex++
   }
   
   override fun toString(): String {
      return "DefinitionParameters${values.toList()}"
   }
}
