/*
 * Defines a keyed store of auth objects and the key strings callers pass to it. Each PROFILE_ key
 * is a separate entry from its unprefixed counterpart, for example PROFILE_ACCESS_TOKEN and
 * ACCESS_TOKEN. The write and delete methods throw SimpleStoreException, while retrieval and
 * shareSignIn declare no checked exception.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import java.util.Collection;
import java.util.Map;

import app.auth.http.PromptResponse;

public interface SimpleStore {

    /**
     * GsonSimpleStore has fallback keys only for ID_TOKEN, ACCESS_TOKEN, REFRESH_TOKEN, USER_CORE
     * and COMSCORE_HASHED_USER_ID.
     */
    String ID_TOKEN = "ID_TOKEN";
    String ACCESS_TOKEN = "ACCESS_TOKEN";
    String REFRESH_TOKEN = "REFRESH_TOKEN";
    String USER_CORE = "USER_CORE";
    String COMSCORE_HASHED_USER_ID = "COMSCORE_HASHED_USER_ID";
    String TOKEN_REFRESH_TIMESTAMP = "TOKEN_REFRESH_TIMESTAMP";
    String ACTIVE_PROFILE_ID = "ACTIVE_PROFILE_ID";

    String PROFILE_ACCESS_TOKEN = "PROFILE_ACCESS_TOKEN";
    String PROFILE_ID_TOKEN = "PROFILE_ID_TOKEN";
    String PROFILE_COMSCORE_HASHED_USER_ID = "PROFILE_COMSCORE_HASHED_USER_ID";
    String PROFILE_USER_CORE = "PROFILE_USER_CORE";
    String PROFILE_TOKEN_REFRESH_TIMESTAMP = "PROFILE_TOKEN_REFRESH_TIMESTAMP";

    void clearStore(Boolean clearedViaSharedSignInCallback);

    void storeObjects(Map<String, Object> objectsToStore) throws SimpleStoreException;

    void storeObject(String key, Object objectToStore) throws SimpleStoreException;

    <T> T retrieveObjectForClass(String key, Class<T> clazz);

    void deleteEntry(String key) throws SimpleStoreException;

    void deleteEntries(Collection<String> keys) throws SimpleStoreException;

    void shareSignIn(PromptResponse promptResponse);
}
