package app.auth.http

import serialization.ConfigKey

/**
 * The ConfigKey strings are the values matched in config. Keep them stable when renaming
 * constants.
 */
enum class PromptResponse {
    @ConfigKey("enable") ENABLE,
    @ConfigKey("not_now") NOT_NOW,
    @ConfigKey("never") NEVER
}
