// Stand-in for SQLCipher's net.sqlcipher.Cursor (the served AAR holds only Android native
// libraries). It does NOT encrypt: it wraps a plain android.database cursor.
package net.sqlcipher;

public class Cursor extends android.database.CursorWrapper {

    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
