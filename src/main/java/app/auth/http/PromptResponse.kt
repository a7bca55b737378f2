package app.auth.http

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName strings are the values matched in config. Keep them stable when renaming
 * constants.
 */
enum class PromptResponse {
    @SerializedName("enable") ENABLE,
    @SerializedName("not_now") NOT_NOW,
    @SerializedName("never") NEVER
}
