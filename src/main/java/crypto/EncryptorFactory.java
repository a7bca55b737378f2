/*
 * create asks for the key each time. An existing key store entry under the alias is reused, a
 * missing one is generated, and any failure on that path switches to a key kept in preferences.
 * Data stays readable only while the same key comes back, so the alias, file name and entry name
 * must keep their values.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the encryptor for the auth store. Its AES key lives in the Android key store; where the
 * platform offers no key store, a random key kept in the app's private preferences is used.
 */
public final class EncryptorFactory {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "AuthToolkitStoreKey";
    private static final String PREFS_NAME = "AuthToolkitStoreKey_DONT_CHANGE_ME";
    private static final String PREFS_KEY = "key";

    private final Context context;

    public EncryptorFactory(Context context) {
        // The application context is kept when there is one, so the factory does not hold on to
        // the caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Encryptor create() {
        return new AesGcmEncryptor(obtainKey());
    }

    private SecretKey obtainKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
            if (entry instanceof KeyStore.SecretKeyEntry) {
                return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
            }
            // The generated key is made for GCM without padding, as the encryptor's
            // AES/GCM/NoPadding transformation needs.
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return generator.generateKey();
        } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
            return preferencesKey();
        }
    }

    private SecretKey preferencesKey() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(PREFS_KEY, null);
        if (stored == null) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            stored = Base64.encodeToString(key, Base64.NO_WRAP);
            // commit writes synchronously, so the key is on disk before anything is encrypted with
            // it. The 32 bytes make a 256-bit key, stored as 44 Base64 characters.
            prefs.edit().putString(PREFS_KEY, stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
