/*
 * Immutable user profile. The fourteen-argument constructor turns null strings into "" and null
 * Booleans into false, and the three shorter constructors chain into it with empty defaults and a
 * null federatedUserIds map. Getters hand back stored fields unchanged. equals, hashCode and
 * toString all cover the same thirteen profile fields and leave the federated id map out.
 */
package uk.co.quarator.iDAuth.v5.usercore;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Objects;

@SuppressWarnings({"unused", "SameParameterValue"})
public final class UserCore {

    // Never null in practice, because every constructor path passes it through orEmpty; hashCode
    // relies on this.
    @NonNull
    private final String displayName;
    private final String ageBracket;
    private final String postcodeArea;
    private final String pseudonym;
    private final boolean enablePersonalisation;
    private final boolean upliftNeeded;
    private final boolean mailVerified;
    private final boolean linkToParent;
    private final boolean hasPermissionToComment;
    private final boolean hasDisplayNamePermission;
    private final long expiryTime;
    private final String credential;
    private final int profileCount;
    // Kept as the very reference passed in, possibly null. It is the only field not normalised,
    // and equals and hashCode ignore it.
    private final Map<String, ? extends Map<String, String>> federatedUserIds;

    // Defaults to personalisation on; every string is "", every other flag false, and expiryTime
    // and profileCount are zero.
    public UserCore() {
        this(true);
    }
    
    // A null argument ends up as false through isTrue, and the federated id map is null.
    public UserCore(Boolean enablePersonalisation) {
        this("", "", "", "", enablePersonalisation, false, false, false, false, false, 0, "", 0);
    }
    
    // Passes null as the federated id map, so getFederatedUserIds returns null for users built
    // this way.
    public UserCore(final String displayName,
                    final String ageBracket,
                    final String postcodeArea,
                    final String pseudonym,
                    final Boolean enablePersonalisation,
                    final Boolean upliftNeeded,
                    final Boolean mailVerified,
                    final Boolean linkToParent,
                    final Boolean hasPermissionToComment,
                    final Boolean hasDisplayNamePermission,
                    final long expiryTime,
                    final String credential,
                    final int profileCount) {
        this(null, displayName, ageBracket, postcodeArea, pseudonym, enablePersonalisation, upliftNeeded,
                mailVerified, linkToParent, hasPermissionToComment, hasDisplayNamePermission, expiryTime,
                credential, profileCount);
    }

    // federatedUserIds may be null: the user has no federated ids.
    public UserCore(final Map<String, ? extends Map<String, String>> federatedUserIds,
                    final String displayName,
                    final String ageBracket,
                    final String postcodeArea,
                    final String pseudonym,
                    final Boolean enablePersonalisation,
                    final Boolean upliftNeeded,
                    final Boolean mailVerified,
                    final Boolean linkToParent,
                    final Boolean hasPermissionToComment,
                    final Boolean hasDisplayNamePermission,
                    final long expiryTime,
                    final String credential,
                    final int profileCount) {

        // Normalising here is what lets the getters and hashCode treat these strings as non-null.
        this.displayName = orEmpty(displayName);
        this.ageBracket = orEmpty(ageBracket);
        this.postcodeArea = orEmpty(postcodeArea);
        this.pseudonym = orEmpty(pseudonym);
        // Boxed flags are unboxed through isTrue, so a null Boolean gives false instead of a
        // NullPointerException.
        this.enablePersonalisation = isTrue(enablePersonalisation);
        this.upliftNeeded = isTrue(upliftNeeded);
        this.mailVerified = isTrue(mailVerified);
        this.linkToParent = isTrue(linkToParent);
        this.hasPermissionToComment = isTrue(hasPermissionToComment);
        this.hasDisplayNamePermission = isTrue(hasDisplayNamePermission);
        // The long and int values are stored with no range check; zero or negative values pass
        // through.
        this.expiryTime = expiryTime;
        this.credential = orEmpty(credential);
        this.profileCount = profileCount;
        this.federatedUserIds = federatedUserIds;
    }

    // Returns the stored map itself, not a copy, and may return null.
    public Map<String, ? extends Map<String, String>> getFederatedUserIds() {
        return federatedUserIds;
    }
    
    // Only null is replaced: a string of spaces such as "  " is kept as it is, and an empty string
    // stays empty.
    private String orEmpty(String possiblyNullOrWhitespace) {
        return possiblyNullOrWhitespace == null ? "" : possiblyNullOrWhitespace;
    }
    
    // Example: null gives false, Boolean.FALSE gives false and Boolean.TRUE gives true. The null
    // test runs first, so unboxing never sees null.
    private boolean isTrue(Boolean value) {
        return value != null && value;
    }
    
    public String getAgeBracket() {
        return ageBracket;
    }
    
    @NonNull
    public String getCredential() {
        return credential;
    }
    
    @NonNull
    public String getDisplayName() {
        return displayName;
    }
    
    public boolean isMailVerified() {
        return mailVerified;
    }
    
    public boolean isEnablePersonalisation() {
        return enablePersonalisation;
    }

    // Checks the exact class with getClass, then compares the six flags, the strings and the two
    // numbers. Two users who differ only in federated ids compare equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserCore.class != o.getClass()) return false;
        
        UserCore userCore = (UserCore) o;
        
        if (enablePersonalisation != userCore.enablePersonalisation) return false;
        if (upliftNeeded != userCore.upliftNeeded) return false;
        if (mailVerified != userCore.mailVerified) return false;
        if (linkToParent != userCore.linkToParent) return false;
        if (hasPermissionToComment != userCore.hasPermissionToComment) return false;
        if (hasDisplayNamePermission != userCore.hasDisplayNamePermission) return false;
        if (!Objects.equals(displayName, userCore.displayName)) return false;
        if (!Objects.equals(pseudonym, userCore.pseudonym)) return false;
        if (!Objects.equals(ageBracket, userCore.ageBracket)) return false;
        if (expiryTime != userCore.expiryTime) return false;
        if (profileCount != userCore.profileCount) return false;
        if (!Objects.equals(credential, userCore.credential)) return false;
        
        return Objects.equals(postcodeArea, userCore.postcodeArea);
    }
    
    public long getExpiryTime() {
        return expiryTime;
    }
    
    public boolean hasDisplayNamePermission() {
        return hasDisplayNamePermission;
    }
    
    public boolean isLinkToParent() {
        return linkToParent;
    }

    @Override
    public int hashCode() {
        // Calls hashCode on displayName with no null test, relying on the constructor. For the
        // same reason, the null tests on the other strings never trigger.
        int result = displayName.hashCode();
        result = 31 * result + (ageBracket != null ? ageBracket.hashCode() : 0);
        result = 31 * result + (postcodeArea != null ? postcodeArea.hashCode() : 0);
        result = 31 * result + (pseudonym != null ? pseudonym.hashCode() : 0);
        result = 31 * result + (enablePersonalisation ? 1 : 0);
        result = 31 * result + (upliftNeeded ? 1 : 0);
        result = 31 * result + (mailVerified ? 1 : 0);
        result = 31 * result + (linkToParent ? 1 : 0);
        result = 31 * result + (hasPermissionToComment ? 1 : 0);
        result = 31 * result + (hasDisplayNamePermission ? 1 : 0);
        result = 31 * result + (credential != null ? credential.hashCode() : 0);
        // The cast keeps only the low 32 bits, so 4294967296L (2^32) and 0L both add 0. This still
        // agrees with equals, because equal objects have equal expiryTime.
        result = 31 * result + (int) expiryTime;
        result = 31 * result + profileCount;
        return result;
    }
    
    public boolean hasPermissionToComment() {
        return hasPermissionToComment;
    }
    
    public boolean isUpliftNeeded() {
        return upliftNeeded;
    }
    
    public String getPostcodeArea() {
        return postcodeArea;
    }
    
    public int getProfileCount() {
        return profileCount;
    }
    
    public String getPseudonym() {
        return pseudonym;
    }

    @Override
    @NonNull
    public String toString() {
        // The linkToParent flag is printed under the label hasLinkToParent, and federated ids are
        // not printed.
        return "UserCore{" +
                "displayName='" + displayName + '\'' +
                ", ageBracket='" + ageBracket + '\'' +
                ", postcodeArea='" + postcodeArea + '\'' +
                ", pseudonym='" + pseudonym + '\'' +
                ", enablePersonalisation=" + enablePersonalisation +
                ", upliftNeeded=" + upliftNeeded +
                ", mailVerified=" + mailVerified +
                ", hasLinkToParent=" + linkToParent +
                ", hasPermissionToComment=" + hasPermissionToComment +
                ", hasDisplayNamePermission=" + hasDisplayNamePermission +
                ", expiryTime=" + expiryTime +
                ", credential='" + credential + '\'' +
                ", profileCount=" + profileCount +
                '}';
    }
}
