/*
 * Maps a RefreshToken into the current-format DTO that RefreshTokenParser reads.
 */
@file:JvmName("RefreshTokenConverter")

package app.token

fun RefreshToken.toRefreshTokenDto(): RefreshTokenParser.RefreshTokenDto = RefreshTokenParser.RefreshTokenDto(
    tokenValue = tokenValue,
)
