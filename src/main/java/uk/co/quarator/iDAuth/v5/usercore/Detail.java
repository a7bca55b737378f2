/*
 * Flat copy of a UserCore's profile values, shaped for Gson. The constructor reads each getter
 * into a field, and @SerializedName gives every field a short JSON key, so displayName is written
 * as "dn" and expiryTime as "tkn-exp". @Keep tells shrinking tools to keep the class.
 */
package uk.co.quarator.iDAuth.v5.usercore;

import com.google.gson.annotations.SerializedName;
import androidx.annotation.Keep;

@Keep
public final class Detail {
    
    @SerializedName("dn")
    String displayName;
    
    @SerializedName("ab")
    String ageBracket;
    
    @SerializedName("pa")
    String postcodeArea;
    
    @SerializedName("ps")
    String pseudonym;
    
    @SerializedName("ep")
    Boolean enablePersonalisation;
    
    @SerializedName("v4")
    Boolean upliftNeeded;
    
    @SerializedName("ev")
    Boolean mailVerified;
    
    @SerializedName("pl")
    Boolean linkToParent;

    @SerializedName("pc")
    Boolean hasPermissionToComment;

    @SerializedName("pd")
    Boolean hasDisplayNamePermission;
    
    /**
     * Stored as the raw long from UserCore, with no unit conversion.
     */
    @SerializedName("tkn-exp")
    long expiryTime;
    
    @SerializedName("cr")
    String credential;
    
    @SerializedName("pr")
    int profileCount;
    
    /**
     * Federated ids are not copied. The Boolean fields come from primitive getters, so through
     * this constructor they are never null.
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
