/*
 * Converts RMSExperimentDefinitions to and from a JSON object holding two required arrays,
 * experiments and groups, each read through a list adapter parameterized with its element type.
 * fromJson gathers both lists in any order, skips other keys together with their values, and
 * builds the object only after endObject. It fails on any absent or null array. toJson writes
 * experiments before groups.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RMSExperimentDefinitionsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RMSExperimentDefinitions>() {
  /**
   * Index 0 selects experiments and index 1 selects groups in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("experiments", "groups")

  private val experimentsAdapter: JsonAdapter<List<OptimizelyExperimentDefinition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OptimizelyExperimentDefinition::class.java),
      emptySet(), "experiments")
  private val groupsAdapter: JsonAdapter<List<OptimizelyGroup>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OptimizelyGroup::class.java),
      emptySet(), "groups")

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): RMSExperimentDefinitions {
    return reader.run {
      var experiments: List<OptimizelyExperimentDefinition>? = null
      var groups: List<OptimizelyGroup>? = null
      beginObject()
      while (hasNext()) {
        when (selectName(options)) {
          0 -> experiments = experimentsAdapter.fromJson(this)
              ?: throw Util.unexpectedNull("experiments", "experiments", this)
          1 -> groups = groupsAdapter.fromJson(this) ?: throw Util.unexpectedNull("groups", "groups",
              this)
          -1 -> {
            // Unknown name, skip it.
            skipName()
            skipValue()
          }
        }
      }
      endObject()
      // An empty array is accepted and yields an empty list, and only a missing key or a JSON null
      // fails; for example, {"experiments":[]} throws a missing-property error for groups.
      RMSExperimentDefinitions(
          experiments = experiments ?: throw Util.missingProperty("experiments", "experiments", this),
          groups = groups ?: throw Util.missingProperty("groups", "groups", this)
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RMSExperimentDefinitions?)
  {
    // A null value throws instead of writing JSON null, and wrapping the adapter with nullSafe()
    // gives one that writes null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      writer.name("experiments")
      experimentsAdapter.toJson(this, value_.experiments)
      writer.name("groups")
      groupsAdapter.toJson(this, value_.groups)
      endObject()
    }
  }

  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("RMSExperimentDefinitions").append(')') }
}
