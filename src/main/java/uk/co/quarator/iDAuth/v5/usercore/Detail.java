package uk.co.quarator.iDAuth.v5.usercore;

import androidx.annotation.Keep;

@Keep
public final class Detail {
    
    @eb.c_2("dn")
    String displayName;
    
    @eb.c_2("ab")
    String ageBracket;
    
    @eb.c_2("pa")
    String postcodeArea;
    
    @eb.c_2("ps")
    String pseudonym;
    
    @eb.c_2("ep")
    Boolean enablePersonalisation;
    
    @eb.c_2("v4")
    Boolean upliftNeeded;
    
    @eb.c_2("ev")
    Boolean mailVerified;
    
    @eb.c_2("pl")
    Boolean linkToParent;

    @eb.c_2("pc")
    Boolean hasPermissionToComment;

    @eb.c_2("pd")
    Boolean hasDisplayNamePermission;
    
    @eb.c_2("tkn-exp")
    long expiryTime;
    
    @eb.c_2("cr")
    String credential;
    
    @eb.c_2("pr")
    int profileCount;
    
    /**
     * Copies every UserCore value one to one. UserCore returns primitives and non-null strings, so
     * no boxed or String field here is null afterwards.
     */
    public Detail(UserCore user) {
        this.displayName = user.getDisplayName();
        this.ageBracket = user.getAgeBracket();
        this.postcodeArea = user.getPostcodeArea();
        this.pseudonym = user.getPseudonym();
        this.enablePersonalisation = user.isEnablePersonalisation();
        this.upliftNeeded = user.isUpliftNeeded();
        this.mailVerified = user.isMailVerified();
        this.linkToParent = user.isLinkToParent();
        this.hasPermissionToComment = user.hasPermissionToComment();
        this.hasDisplayNamePermission = user.hasDisplayNamePermission();
        this.expiryTime = user.getExpiryTime();
        this.credential = user.getCredential();
        this.profileCount = user.getProfileCount();
    }
}
