/*
 * Copies a UserCore into the UserCoreParser.UserCoreDto shape, field by field, so that it matches
 * the full-name key layout that UserCoreParser.parseUserCore tries first.
 */
@file:JvmName("UserCoreDtoKt")

package uk.co.quarator.iDAuth.v5.usercore

fun UserCore.toUserCoreDto(): UserCoreParser.UserCoreDto {
    // Named arguments keep each value on the matching DTO field, whatever order the constructor
    // declares them in.
    return UserCoreParser.UserCoreDto(
        displayName = displayName,
        ageBracket = ageBracket,
        postcodeArea = postcodeArea,
        pseudonym = pseudonym,
        enablePersonalisation = isEnablePersonalisation,
        upliftNeeded = isUpliftNeeded,
        mailVerified = isMailVerified,
        hasLinkToParent = isLinkToParent,
        hasPermissionToComment = hasPermissionToComment(),
        hasDisplayNamePermission = hasDisplayNamePermission(),
        expiryTime = expiryTime,
        credential = credential,
        profileCount = profileCount
    )
}
