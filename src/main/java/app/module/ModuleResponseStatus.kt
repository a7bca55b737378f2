/*
 * Module response statuses, each paired with its lowercase string value.
 */
package app.module

enum class ModuleResponseStatus(val value: String) {
    OK("ok"),
    EMPTY("empty"),
    PERSONALISATION_OFF("personalisation_off"),
    SIGNED_OUT("signed_out"),
    ERROR("error"),
    UNRECOGNISED("unrecognised")
}
