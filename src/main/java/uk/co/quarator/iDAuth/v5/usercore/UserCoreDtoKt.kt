package uk.co.quarator.iDAuth.v5.usercore

/**
 * A DTO with a null ageBracket fails parseUserCoreDto's !! check, so reading it back falls through
 * to the legacy parsers.
 */
fun UserCore.toUserCoreDto(): UserCoreParser.UserCoreDto {
    return UserCoreParser.UserCoreDto(
        displayName = displayName,
        ageBracket = ageBracket,
        postcodeArea = postcodeArea,
        pseudonym = pseudonym,
        enablePersonalisation = enablePersonalisation,
        upliftNeeded = upliftNeeded,
        mailVerified = mailVerified,
        hasLinkToParent = linkToParent,
        hasPermissionToComment = hasPermissionToComment,
        hasDisplayNamePermission = hasDisplayNamePermission,
        expiryTime = expiryTime,
        credential = credential,
        profileCount = profileCount
    )
}
