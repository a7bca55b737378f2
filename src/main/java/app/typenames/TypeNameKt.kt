/*
 * Looks up class names through Koin and caches each one per KClass, storing it on the first
 * request.
 */
package app.typenames

import kotlin.reflect.KClass
import org.koin.mp.KoinPlatformTools

private val typeNameCache: MutableMap<KClass<*>, String> = KoinPlatformTools.safeHashMap()

fun KClass<*>.nameOf(): String {
    return typeNameCache[this] ?: computeName()
}

fun KClass<*>.computeName(): String {
    return KoinPlatformTools.getClassName(this).also { typeNameCache[this] = it }
}
