/*
 * Typed store for auth tokens and profile data, layered on EncryptedDataFileKeyValueStore with a
 * StoreCache of JSON strings as the in-memory copy. Writes convert each value to a DTO where a
 * converter exists, put its JSON into the cache, then persist the whole cache map to the encrypted
 * file. Reads consult only the cache and deserialize through SimpleStoreHelpers with the same Gson
 * instance. Only the listed reflection classes and the types with custom adapters are accepted.
 * shareSignIn gathers the refresh token, refresh timestamp and pseudonym into one JSON record for
 * the LocalDataStore.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import crypto.Encryptor;
import analytics.AnalyticsPseudonym;
import analytics.AnalyticsPseudonymConverter;

import android.content.ContentValues;
import android.util.Log;

import app.auth.LocalDataStore;
import app.auth.http.AuthReporter;
import app.auth.http.PromptResponse;
import app.profile.AutoSignInUserDataDTO;
import app.signin.RefreshTimestamp;
import app.token.AccessToken;
import app.token.AccessTokenConverter;
import app.token.IdToken;
import app.token.IdTokenConverter;
import app.token.RefreshToken;
import app.token.RefreshTokenConverter;
import auth.signout.ActiveProfileId;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import lombok.SneakyThrows;

import uk.co.quarator.iDAuth.v5.TokenRefreshTimestampTypeAdapter;
import uk.co.quarator.iDAuth.v5.usercore.UserCore;
import uk.co.quarator.iDAuth.v5.usercore.UserCoreDtoKt;

final class GsonSimpleStore implements SimpleStore {

    /**
     * Log tag for unknown keys reached in the fallback lookup.
     */
    public static final String TAG = "TOKENSTORE";

    /**
     * Read-only fallback keys, checked in retrieveObjectForClass when neither the requested key
     * nor the class's canonical name has an entry; no write path here uses them.
     */
    public static final String IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.a";
    public static final String IPLAYER_RADIO_ID_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.b";
    public static final String IPLAYER_RADIO_REFRESH_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.c";
    public static final String IPLAYER_RADIO_COMSCORE_PROGUARD = "uk.co.quarator.iDAuth.g.c.a";
    public static final String IPLAYER_RADIO_USERCORE_PROGUARD = "uk.co.quarator.iDAuth.g.g.c";

    private final Gson gson;
    private final SimpleStoreHelpers simpleStoreHelpers;
    private final KeyValueStore keyValueStore;
    private final AuthReporter reporter;
    private final StoreCache cache;

    /**
     * Classes accepted without a custom adapter; writeValueToCache converts each of them to a DTO
     * before serialization.
     */
    private static final List<Class<?>> classesWhichCanBeStoredUsingReflection =
            CollectionsKt.listOf(
                    AccessToken.class,
                    RefreshToken.class,
                    UserCore.class,
                    IdToken.class,
                    AnalyticsPseudonym.class);


    /**
     * Types serialized by registered adapters; checkIsAcceptableType also accepts these.
     */
    private static final Map<Class<?>, TypeAdapter<?>> customTypeAdaptersMap = MapsKt.mapOf(
            new Pair<>(ActiveProfileId.class, new ActiveProfileIdTypeAdapter()),
            new Pair<>(RefreshTimestamp.class, new TokenRefreshTimestampTypeAdapter()));


    /**
     * The adapters are registered before the Gson instance is created, so both writes and
     * SimpleStoreHelpers reads use them.
     */
    public GsonSimpleStore(DataFile file, Encryptor encryption, AuthReporter reporter, StoreCache cache, LocalDataStore loginProviderWriter) {
        var gsonBuilder = new GsonBuilder();
        for (var customAdapter : customTypeAdaptersMap.entrySet()) {
            gsonBuilder.registerTypeAdapter(customAdapter.getKey(), customAdapter.getValue());
        }
        this.gson = gsonBuilder.create();


        this.simpleStoreHelpers = new SimpleStoreHelpers(gson);
        this.keyValueStore = new EncryptedDataFileKeyValueStore(file, encryption, reporter);
        this.reporter = reporter;
        this.cache = cache;
        this.loginProviderWriter = loginProviderWriter;

        // The cache is shared, so the file is loaded only while it is empty. A load failure is
        // printed, and the load is tried once more before the first write or delete.
        if (cache.isEmpty()) {
            try {
                cache.setMap(keyValueStore.obtainDataMap());
            } catch (SimpleStoreException e) {
                e.printStackTrace();
                loadFailed = true;
            }
        }
    }

    private final LocalDataStore loginProviderWriter;

    /**
     * Set only by the constructor and cleared by the first reloadIfLoadFailed, whether or not that
     * retry succeeds.
     */
    private boolean loadFailed;

    /**
     * The flag is cleared before retrying, so a second failure is only printed and never retried;
     * the caller then persists whatever the cache holds.
     */
    private void reloadIfLoadFailed() {
        if (loadFailed) {
            loadFailed = false;
            try {
                cache.setMap(keyValueStore.obtainDataMap());
            } catch (SimpleStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One ContentValues is reused across shareSignIn calls, and each call overwrites its
     * "refreshToken" entry.
     */
    ContentValues contentValues = new ContentValues();

    /**
     * SneakyThrows lets the checked SimpleStoreException escape from retrieveObjectForClass, which
     * declares none. The match is on the exact class, so a subclass of an accepted class is
     * rejected; error 4212 is reported before throwing.
     */
    @SneakyThrows
    private void checkIsAcceptableType(Class clazz) {
        if (!classesWhichCanBeStoredUsingReflection.contains(clazz) && !customTypeAdaptersMap.containsKey(clazz)) {
            if (reporter != null) {
                reporter.reportError(4212);
            }
            throw new SimpleStoreException("Cannot store object of class " + clazz);
        }
    }

    private String getRefreshToken() {

        RefreshToken refreshTokenOptional = retrieveObjectForClass(REFRESH_TOKEN, RefreshToken.class);
        return refreshTokenOptional != null ? refreshTokenOptional.getTokenValue() : null;
    }

    /**
     * A missing timestamp yields 0 rather than null.
     */
    private Long getTokenRefreshTimeStamp() {

        RefreshTimestamp tokenRefreshTimestampOptional = retrieveObjectForClass(TOKEN_REFRESH_TIMESTAMP, RefreshTimestamp.class);
        return (tokenRefreshTimestampOptional != null) ? tokenRefreshTimestampOptional.getTimestamp() : 0L;

    }

    private String getUserPseudonym() {

        UserCore userCoreOptional = retrieveObjectForClass(USER_CORE, UserCore.class);
        return (userCoreOptional != null) ? userCoreOptional.getPseudonym() : null;

    }

    /**
     * The five reflection classes are stored as their DTO form; any other accepted value, such as
     * an ActiveProfileId, is serialized directly and picked up by its registered TypeAdapter.
     */
    private void writeValueToCache(String key, Object value) {
        Object dto = null;

        if (value instanceof AccessToken) {
            var accessToken = (AccessToken) value;
            dto = AccessTokenConverter.toAccessTokenModel(accessToken);
        } else if (value instanceof RefreshToken) {
            var refreshToken = (RefreshToken) value;
            dto = RefreshTokenConverter.toRefreshTokenDto(refreshToken);
        } else if (value instanceof UserCore) {
            var userCore = (UserCore) value;
            dto = UserCoreDtoKt.toUserCoreDto(userCore);
        } else if (value instanceof IdToken) {
            IdToken idToken = (IdToken) value;
            dto = IdTokenConverter.toIdTokenModel(idToken);
        } else if (value instanceof AnalyticsPseudonym) {
            var analyticsPseudonym = (AnalyticsPseudonym) value;
            dto = AnalyticsPseudonymConverter.toAnalyticsPseudonymDto(analyticsPseudonym);
        }

        if (dto != null) {
            cache.put(key, gson.toJson(dto));
        } else {
            cache.put(key, gson.toJson(value));
        }
    }

    @Override
    public void clearStore(Boolean clearedViaSharedSignInCallback) {
        keyValueStore.clearStore();
        cache.clearCache();
    }

    @Override
    public void storeObjects(Map<String, Object> objectsToStore) throws SimpleStoreException {
        // Every value is checked before anything is written, so one unacceptable type leaves both
        // the cache and the file unchanged.
        for (var value : objectsToStore.values()) {
            if (value != null) {
                checkIsAcceptableType(value.getClass());
            }
        }

        reloadIfLoadFailed();

        for (var entry : objectsToStore.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // a null value removes the existing entry; keys not in the map keep their entries
            if (value != null) {
                writeValueToCache(key, value);
            } else
                cache.remove(key);
        }

        // The full cache map is persisted, including entries that were not part of this call.
        keyValueStore.persistDataMap(cache.getMap());
    }

    @Override
    public void storeObject(String key, Object objectToStore) throws SimpleStoreException {
        // A null object is handled as a deletion, the same as deleteEntry(key).
        if (objectToStore != null) {
            checkIsAcceptableType(objectToStore.getClass());
            reloadIfLoadFailed();
            writeValueToCache(key, objectToStore);
            keyValueStore.persistDataMap(cache.getMap());
        } else {
            deleteEntry(key);
        }
    }

    @Override
    public <T> T retrieveObjectForClass(String key, Class<T> clazz) {
        checkIsAcceptableType(clazz);
        String value;

        // Lookup order is the key, then the class's canonical name, then a fallback key for five
        // known keys. Example: ACCESS_TOKEN with AccessToken.class tries "ACCESS_TOKEN", then
        // AccessToken's canonical name, then IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD.
        value = cache.get(key);
        if (value == null) {
            value = cache.get(clazz.getCanonicalName());

            // fall back to the IPLAYER_RADIO_*_PROGUARD keys
            if (value == null) {
                switch (key) {
                    case ACCESS_TOKEN:
                        value = cache.get(IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD);
                        break;
                    case ID_TOKEN:
                        value = cache.get(IPLAYER_RADIO_ID_TOKEN_PROGUARD);
                        break;
                    case REFRESH_TOKEN:
                        value = cache.get(IPLAYER_RADIO_REFRESH_TOKEN_PROGUARD);
                        break;
                    case USER_CORE:
                        value = cache.get(IPLAYER_RADIO_USERCORE_PROGUARD);
                        break;
                    case COMSCORE_HASHED_USER_ID:
                        value = cache.get(IPLAYER_RADIO_COMSCORE_PROGUARD);
                        break;
                    default:
                        // Other keys, such as TOKEN_REFRESH_TIMESTAMP, log an error and return
                        // null once the first two lookups miss.
                        Log.e(TAG, "Unknown key: " + key);
                }
            }
        }

        if (value != null) {
            return simpleStoreHelpers.genericReturn(value, clazz);
        } else {
            return null;
        }
    }

    @Override
    public void deleteEntry(String key) throws SimpleStoreException {
        reloadIfLoadFailed();
        cache.remove(key);
        keyValueStore.persistDataMap(cache.getMap());
    }

    /**
     * Keys absent from the cache are skipped, and the file is written once after all removals.
     */
    public void deleteEntries(Collection<String> keys) throws SimpleStoreException {
        reloadIfLoadFailed();
        for (var key : keys) {
            cache.remove(key);
        }

        keyValueStore.persistDataMap(cache.getMap());
    }

    /**
     * With ENABLE the stored refresh token is shared; any other response, or a missing token,
     * sends an empty string. The pseudonym may be null, and the timestamp is 0 when unset.
     */
    public void shareSignIn(PromptResponse promptResponse) {

        String refreshToken = (promptResponse == PromptResponse.ENABLE)
                ? getRefreshToken() : "";

        String pseudonym = getUserPseudonym();
        Long tokenTimeStamp = getTokenRefreshTimeStamp();

        var signInData = new AutoSignInUserDataDTO(refreshToken != null ? refreshToken : "", tokenTimeStamp, pseudonym, promptResponse, false);
        var userSignInData = gson.toJson(signInData);

        // The whole serialized DTO is stored as a single value under the "refreshToken" column.
        contentValues.put("refreshToken", userSignInData);

        loginProviderWriter.insertRecord(contentValues);
    }
}
