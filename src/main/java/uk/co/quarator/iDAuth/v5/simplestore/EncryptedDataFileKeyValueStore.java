/*
 * Keeps a string-to-string map as encrypted JSON in one DataFile. obtainDataMap creates the file
 * with an empty map if it is missing, then reads, decrypts and parses it with Gson; persistDataMap
 * serializes, encrypts and overwrites the whole file. Crypto and I/O failures are reported with
 * code 4213 and rethrown as SimpleStoreException. Data that decrypts but does not parse is
 * reported with 4206, and the file is reset to an empty map instead of failing.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import crypto.CryptoException;
import crypto.Encryptor;

import app.auth.http.AuthReporter;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

final class EncryptedDataFileKeyValueStore implements KeyValueStore {

    private final DataFile dataFile;
    private final Encryptor encryption;
    private final AuthReporter reporter;

    public EncryptedDataFileKeyValueStore(DataFile dataFile, Encryptor encryption, AuthReporter reporter) {
        this.dataFile = dataFile;
        this.encryption = encryption;
        this.reporter = reporter;
    }

    /**
     * Writing an empty map means a first read decrypts valid JSON rather than failing on a missing
     * file.
     */
    private void ensureDatabaseFileExists(DataFile dataFile) throws SimpleStoreException {
        if (!dataFile.exists()) {
            persistDataMap(new HashMap<>());
        }
    }

    @Override
    public void clearStore() {
        dataFile.delete();
    }

    @Override
    public Map<String, String> obtainDataMap() throws SimpleStoreException {
        try {
            ensureDatabaseFileExists(dataFile);
            byte[] encryptedData = dataFile.read();
            // The default charset is used here and for getBytes in persistDataMap, so the bytes
            // round-trip the same way.
            String unencryptedData = new String(encryption.decrypt(encryptedData));
            Type stringStringMap = new TypeToken<Map<String, String>>() {
            }.getType();
            return new Gson().fromJson(unencryptedData, stringStringMap);
        } catch (CryptoException | IOException e) {
            // The reporter is optional; without it the exception is still thrown.
            if (reporter != null) {
                reporter.reportError(4213, e.getLocalizedMessage());
            }
            throw new SimpleStoreException(e);
        } catch (com.google.gson.JsonParseException e) {
            if(reporter != null) {
                reporter.reportError(4206, e.getLocalizedMessage());
            }

            // Unparseable content is discarded: the file is deleted, rewritten as an empty map,
            // and an empty map is returned so callers carry on with no entries.
            clearStore();
            ensureDatabaseFileExists(dataFile);
            return new LinkedTreeMap<String, String>();
        }
    }


    @Override
    public void persistDataMap(Map<String, String> newDataMap) throws SimpleStoreException {
        try {
            String unencryptedData = new Gson().toJson(newDataMap);
            byte[] encryptedData = encryption.encrypt(unencryptedData.getBytes());
            dataFile.write(encryptedData);
        } catch (CryptoException | IOException e) {
            if (reporter != null) {
                reporter.reportError(4213, e.getLocalizedMessage());
            }
            throw new SimpleStoreException(e);
        }

    }
}
