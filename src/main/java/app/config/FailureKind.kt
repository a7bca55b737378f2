/*
 * Failure categories whose description strings serve as monitoring error labels.
 */
package app.config

enum class FailureKind(val description: String) {
    NETWORKING_ERROR("NetworkingError"),
    JSON_ERROR("JsonNotSerializable")
}
