/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (the cursor type its SQLiteDatabase.rawQuery
 * returns), for greenDAO's EncryptedDatabase on a host where SQLCipher's native library cannot
 * load. Only what greenDAO 3.3.0 uses.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
