/*
 * Maps an AccessToken into the current-format DTO that AccessTokenParser reads.
 */
@file:JvmName("AccessTokenConverter")

package app.token

fun AccessToken.toAccessTokenModel(): AccessTokenParser.AccessTokenDto = AccessTokenParser.AccessTokenDto(
    tokenValue = tokenValue,
    hashedUserId = hashedUserId,
    expiryTimeEpochMilli = expiryTime,
)
