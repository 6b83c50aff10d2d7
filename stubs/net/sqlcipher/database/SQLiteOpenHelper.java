/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper, which greenDAO 3.3.0's
 * SqlCipherEncryptedHelper extends: only the constructor and methods it calls or overrides.
 * SQLCipher's native library cannot load on the JVM, so this opens the database through
 * android.database.sqlite.SQLiteOpenHelper and ignores the password: the file is not encrypted.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper delegate;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        delegate = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(new SQLiteDatabase(db));
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * Any password opens the file, unlike the public class, which fails on a wrong key; each call
     * also returns a new wrapper, not one cached instance.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return new SQLiteDatabase(delegate.getWritableDatabase());
    }

    public synchronized SQLiteDatabase getWritableDatabase(char[] password) {
        return new SQLiteDatabase(delegate.getWritableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(delegate.getReadableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase(char[] password) {
        return new SQLiteDatabase(delegate.getReadableDatabase());
    }
}
