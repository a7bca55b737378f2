/*
 * Builds GsonSimpleStore instances wired to the DataFileSingleton file, the cache from
 * V5StoreCacheSingleton, a fresh encryptor and a CrossAppAutoSignInWriter. The two public methods
 * differ only in whether an AuthReporter is passed. Because DataFileSingleton returns one
 * instance, every store built by the public methods reads and writes the same file.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import crypto.Encryptor;
import crypto.EncryptorFactory;

import android.content.Context;

import app.auth.LocalDataStore;
import app.auth.http.AuthReporter;
import app.auth.http.KeyValueStore;
import app.profile.CrossAppAutoSignInWriter;

public final class SimpleStoreFactory {

    private SimpleStoreFactory() {
    }

    /**
     * Returns a SimpleStore
     */
    public static SimpleStore buildSimpleStore(final Context context, KeyValueStore keyValueStore) {
        // No reporter is passed, so store errors are thrown without being reported.
        return buildSimpleStore(DataFileSingleton.getInstance(context),
                new EncryptorFactory(context).create(),
                V5StoreCacheSingleton.getInstance(),
                new CrossAppAutoSignInWriter(context, keyValueStore));
    }

    public static SimpleStore buildSimpleStoreWithReporter(final Context context, AuthReporter reporter, KeyValueStore keyValueStore) {
        return new GsonSimpleStore(
                DataFileSingleton.getInstance(context),
                new EncryptorFactory(context).create(),
                reporter,
                V5StoreCacheSingleton.getInstance(),
                new CrossAppAutoSignInWriter(context, keyValueStore));
    }

    /**
     * Lets callers supply their own file, encryptor, cache and writer; the reporter is always
     * null.
     */
    static SimpleStore buildSimpleStore(DataFile fileHandler, Encryptor encryption, StoreCache cache, LocalDataStore loginProviderWriter) {
        return new GsonSimpleStore(fileHandler, encryption, null, cache, loginProviderWriter);
    }
}
