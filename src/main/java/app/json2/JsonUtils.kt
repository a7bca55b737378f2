/*
 * Helpers that build a JsonObject from name-value pairs, and a JsonArray from AuthUser values in
 * list order.
 */
package app.json2

fun buildObject(vararg fields: Pair<String, Any?>): JsonObject {
  return with(JsonObject.newBuilder()) {
    for (field in fields) put(field.first, JsonValues.of(field.second))
    build()
  }
}

fun <T : AuthUser> List<T>.toJsonArray(): JsonArray {
  return JsonArray(map { it.toJsonValue() })
}
