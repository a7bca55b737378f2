/*
 * Maps an IdToken into the current-format DTO that IdTokenParser reads.
 */
@file:JvmName("IdTokenConverter")

package app.token

fun IdToken.toIdTokenModel(): IdTokenParser.IDTokenDto = IdTokenParser.IDTokenDto(
    tokenValue = tokenValue,
    expiryTimeEpochMilli = expiryTime,
)
