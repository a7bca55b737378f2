package app.model;

/**
 * The label keys a statistics client accepts through setLabel and checks with ValueValidator.
 */
public enum DispatchError {
    BBC_SITE,
    BBC_HASHED_ID,
    IPLAYER_STATE,
    IPLAYER_AVAIL,
    STORE_ED_TYPE,
    STORE_REFERRAL
}
