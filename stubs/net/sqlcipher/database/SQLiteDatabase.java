/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, with only the members greenDAO
 * 3.3.0's EncryptedDatabase and SqlCipherEncryptedHelper call. SQLCipher's native library cannot
 * load on the JVM, so this hands every call on to android.database.sqlite.SQLiteDatabase: the
 * database file is not encrypted.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

public class SQLiteDatabase {

    /** Factory type of SQLCipher's open helper; greenDAO always passes null. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase delegate;

    /**
     * The public class is opened with a password through static methods such as
     * openOrCreateDatabase; here only the open helper makes instances, around an already open
     * platform database.
     */
    SQLiteDatabase(android.database.sqlite.SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    /** Loads SQLCipher's native library; there is none to load here. */
    public static void loadLibs(Context context) {
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new SqlCipherCursor(delegate.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) {
        delegate.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        delegate.execSQL(sql, bindArgs);
    }

    public void beginTransaction() {
        delegate.beginTransaction();
    }

    public void endTransaction() {
        delegate.endTransaction();
    }

    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(delegate.compileStatement(sql));
    }

    public boolean isDbLockedByCurrentThread() {
        return delegate.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return delegate.isOpen();
    }

    public void close() {
        delegate.close();
    }

    private static final class SqlCipherCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        SqlCipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
