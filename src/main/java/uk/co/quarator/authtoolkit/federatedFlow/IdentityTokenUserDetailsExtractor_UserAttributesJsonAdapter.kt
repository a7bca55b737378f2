/*
 * Maps the short JSON keys of a user-attributes object, such as ab, dn and tkn-exp, onto a
 * UserAttributes instance and back. While reading, fromJson clears one bit in a mask for each key
 * it sees. It then calls the constructor that takes that mask plus a marker argument, so that
 * properties whose bit is still set keep their declared defaults. That constructor is found by
 * reflection on first use and cached. Three adapters from Moshi are shared across the fields: one
 * for nullable strings, one for nullable booleans and one for a non-null long.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IdentityTokenUserDetailsExtractor_UserAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityTokenUserDetailsExtractor.UserAttributes>() {
  /**
   * Marked volatile so that a constructor cached by one thread is visible to other threads; a race
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<IdentityTokenUserDetailsExtractor.UserAttributes>? = null

  /**
   * Index i here is both branch i in fromJson and bit i in mask0, so changing the key order means
   * updating both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ab", "dn", "ep", "ev", "pc",
      "pa", "pl", "ps", "sy", "tkn-exp")

  /**
   * One nullable string adapter serves ab, dn, pa, ps and sy.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "ageBracket")

  /**
   * Uses the boxed Boolean type so a JSON null becomes a null Boolean; it is shared by ep, ev, pc
   * and pl.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "personalisationEnable")

  /**
   * Uses the primitive long type, and a JSON null for tkn-exp is rejected in fromJson.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "tokenExpiry")

  override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(").append("IdentityTokenUserDetailsExtractor.UserAttributes").append(')') }

  override fun fromJson(reader: JsonReader): IdentityTokenUserDetailsExtractor.UserAttributes {
    // Starts at 0L, but its bit stays set when tkn-exp is absent, so the constructor applies its
    // own default instead of this value.
    var tokenExpiry: Long = 0L
    reader.beginObject()
    // Each cleared bit marks a property that was present, so the constructor skips its default
    var mask0 = -1
    var ageBracket: String? = null
    var displayName: String? = null
    var personalisationEnable: Boolean? = null
    var emailUnverified: Boolean? = null
    var hasCommentPermission: Boolean? = null
    var postcodeArea: String? = null
    var hasLinkToParent: Boolean? = null
    var pseudonym: String? = null
    var analyticsPseudonym: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ageBracket = nullableStringAdapter.fromJson(reader)
          // For example, if only ab and tkn-exp are read, mask0 goes from -1 to 0xfffffffe and
          // then to 0xfffffdfe. Bits 0 and 9 are then clear, and the other eight properties take
          // their defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          displayName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          personalisationEnable = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          emailUnverified = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          hasCommentPermission = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          postcodeArea = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          hasLinkToParent = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          pseudonym = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          analyticsPseudonym = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // Only this field throws on a JSON null, because its target is a primitive long.
          tokenExpiry = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenExpiry", "tkn-exp", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must match the constructor's declared order: nine properties, the long
    // expiry, the int mask and the marker.
    val localConstructor: Constructor<IdentityTokenUserDetailsExtractor.UserAttributes> =
        this.constructorRef ?: IdentityTokenUserDetailsExtractor.UserAttributes::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
            Boolean::class.javaObjectType, String::class.java, String::class.java,
            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter, and the arguments follow the same order as the
    // lookup above.
    return localConstructor.newInstance(
        ageBracket,
        displayName,
        personalisationEnable,
        emailUnverified,
        hasCommentPermission,
        postcodeArea,
        hasLinkToParent,
        pseudonym,
        analyticsPseudonym,
        tokenExpiry,
        mask0,
        null
    )
  }

  /**
   * Every property is written under its short key, whatever its value, whether or not it was
   * present when the object was read.
   */
  override fun toJson(writer: JsonWriter, value: IdentityTokenUserDetailsExtractor.UserAttributes?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ab")
    nullableStringAdapter.toJson(writer, value.ageBracket)
    writer.name("dn")
    nullableStringAdapter.toJson(writer, value.displayName)
    writer.name("ep")
    nullableBooleanAdapter.toJson(writer, value.personalisationEnable)
    writer.name("ev")
    nullableBooleanAdapter.toJson(writer, value.emailUnverified)
    writer.name("pc")
    nullableBooleanAdapter.toJson(writer, value.hasCommentPermission)
    writer.name("pa")
    nullableStringAdapter.toJson(writer, value.postcodeArea)
    writer.name("pl")
    nullableBooleanAdapter.toJson(writer, value.hasLinkToParent)
    writer.name("ps")
    nullableStringAdapter.toJson(writer, value.pseudonym)
    writer.name("sy")
    nullableStringAdapter.toJson(writer, value.analyticsPseudonym)
    writer.name("tkn-exp")
    longAdapter.toJson(writer, value.tokenExpiry)
    writer.endObject()
  }
}
