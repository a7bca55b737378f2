package app.typenames

import kotlin.reflect.KClass

/**
 * Maps each class to its computed name, so each name is normally computed only once.
 */
private val typeNameCache: MutableMap<KClass<*>, String> = pd.b_2.a.e()

fun KClass<*>.nameOf(): String {
    return typeNameCache[this] ?: computeName()
}

/**
 * Always recomputes the name and overwrites any stored entry for this class.
 */
fun KClass<*>.computeName(): String {
    return pd.b_2.a.c(this).also { typeNameCache[this] = it }
}
