/*
 * Wraps another SupportSQLiteOpenHelper so that opening a database retries instead of failing on
 * the first error. Both getters run openWithRetry under one lock. It creates a missing parent
 * directory and tries four times, closing and pausing 350 ms after each failure, then tries once
 * more. If that still fails and deleteOnFailure is set, a can't-open or locked error leads to
 * deleting the database file before one last open. The nested Factory wraps a delegate factory's
 * helpers.
 */
package sqlite.retry;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

/**
 * Implementation of SupportSQLiteOpenHelper, that retries opening the database on failure.
 */
public class RetryingOpenHelper implements SupportSQLiteOpenHelper {

    /**
     * Serialises open attempts and file deletion across threads; the getters and openWithRetry
     * both take it, which works because Java monitors are reentrant.
     */
    private final Object lock = new Object();

    @NonNull
    private final SupportSQLiteOpenHelper delegate;
    private final boolean deleteOnFailure;

    /**
     * Constructor
     *
     * @param delegate        the delegate {@link SupportSQLiteOpenHelper}
     * @param deleteOnFailure whether to delete the database file when it still can't be opened
     *                        or is locked after all retries
     */
    public RetryingOpenHelper(@NonNull SupportSQLiteOpenHelper delegate, boolean deleteOnFailure) {
        this.delegate = delegate;
        this.deleteOnFailure = deleteOnFailure;
    }

    /**
     * Treats the database name as a file path; a failed delete is ignored, so the next open
     * attempt decides the outcome.
     */
    private void deleteDatabaseFile() {
        String databaseName = getDatabaseName();
        if (databaseName != null) {
            File databaseFile = new File(databaseName);
            try {
                databaseFile.delete();
            } catch (Exception ignored) {
                // No-op.
            }
        }
    }

    private SupportSQLiteDatabase openDatabase(boolean writable) {
        return writable ? delegate.getWritableDatabase() : delegate.getReadableDatabase();
    }

    /**
     * A null database name skips directory creation and also rules out deletion later.
     */
    private SupportSQLiteDatabase openWithRetry(boolean writable) {
        synchronized (lock) {
            String databaseName = getDatabaseName();
            if (databaseName != null) {
                File databaseFile = new File(getDatabaseName());
                File parentFile = databaseFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }

            // Worst case is four failures with 350 ms sleeps, 1.4 s in total, plus the fifth
            // attempt below before deletion is considered.
            int attempts = 0;
            while (attempts < 4) {
                try {
                    return openDatabase(writable);
                } catch (Exception exception) {
                    closeQuietly();

                    SystemClock.sleep(350L);
                    attempts++;
                }
            }

            try {
                return openDatabase(writable);
            } catch (Exception exception) {
                closeQuietly();

                // Without a name or with deleteOnFailure off, the fifth failure is rethrown
                // wrapped in a RuntimeException.
                if (databaseName == null || !deleteOnFailure) {
                    throw new RuntimeException(exception);
                }

                SQLiteException cantOpenDatabaseException = extractCantOpenException(exception);
                if (cantOpenDatabaseException != null) {
                    deleteDatabaseFile();
                }

                // Runs whether or not the file was deleted, and its exception propagates to the
                // caller unwrapped.
                return openDatabase(writable);
            }
        }
    }

    /**
     * Extracts exceptions of type {@link SQLiteCantOpenDatabaseException} or {@link SQLiteDatabaseLockedException}
     */
    private static SQLiteException extractCantOpenException(@NonNull Exception exception) {
        // Only the exception and its direct cause are inspected, the cause first; deeper causes
        // are not found.
        Throwable cause = exception.getCause();
        if (cause instanceof SQLiteCantOpenDatabaseException) {
            return (SQLiteCantOpenDatabaseException) cause;
        } else if (exception instanceof SQLiteCantOpenDatabaseException) {
            return (SQLiteCantOpenDatabaseException) exception;
        } else if (cause instanceof SQLiteDatabaseLockedException) {
            return (SQLiteDatabaseLockedException) cause;
        } else if (exception instanceof SQLiteDatabaseLockedException) {
            return (SQLiteDatabaseLockedException) exception;
        }
        return null;
    }

    /**
     * Close the database connection after a failed opening attempt.
     */
    private void closeQuietly() {
        // Closing the delegate after a failure makes the next attempt start fresh, and swallowing
        // close errors keeps the open failure as the one handled.
        try {
            close();
        } catch (Exception ignored) {
            // No-op.
        }
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    @NonNull
    public SupportSQLiteDatabase getReadableDatabase() {
        synchronized (lock) {
            return openWithRetry(false);
        }
    }

    @Override
    @NonNull
    public SupportSQLiteDatabase getWritableDatabase() {
        synchronized (lock) {
            return openWithRetry(true);
        }
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }

    /**
     * Lets the wrapper be plugged in wherever a helper factory is expected; every helper it
     * creates gets the same deleteOnFailure setting.
     */
    public static class Factory implements SupportSQLiteOpenHelper.Factory {
        @NonNull
        private final SupportSQLiteOpenHelper.Factory delegate;
        private final boolean deleteOnFailure;

        public Factory(@NonNull SupportSQLiteOpenHelper.Factory delegate, boolean deleteOnFailure) {
            this.delegate = delegate;
            this.deleteOnFailure = deleteOnFailure;
        }

        @NonNull
        @Override
        public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration configuration) {
            return new RetryingOpenHelper(delegate.create(configuration), deleteOnFailure);
        }
    }
}
