/*
 * Creates an in-memory SQLite database, compiles BoundStatement's SQL and lets bind() push its six
 * values through an SqlBinder. Each binder method logs its call and forwards it to the compiled
 * SQLiteStatement, so the log shows which method each value went to. The row is then inserted and
 * read back.
 */
package db.statement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** README's example: binds values into a real SQLite statement (run under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class StatementExample {

    @Test
    public void run() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Six columns match the six placeholders and the six values below, including a blob and a
        // nullable note.
        db.execSQL("CREATE TABLE score(name TEXT, points INTEGER, ratio REAL, cleared INTEGER, photo BLOB, note TEXT)");
        BoundStatement insert = new BoundStatement("INSERT INTO score VALUES (?, ?, ?, ?, ?, ?)",
                new Object[] {"ann", 120, 0.75f, true, new byte[] {1, 2, 3}, null});
        // Final so the anonymous binder can capture the compiled statement.
        final SQLiteStatement s = db.compileStatement(insert.getSql());
        insert.bind(new SqlBinder() {
            public void bindString(int i, String value) { System.out.println("bindString(" + i + ", " + value + ")"); s.bindString(i, value); }
            public void bindDouble(int i, double value) { System.out.println("bindDouble(" + i + ", " + value + ")"); s.bindDouble(i, value); }
            public void bindLong(int i, long value) { System.out.println("bindLong(" + i + ", " + value + ")"); s.bindLong(i, value); }
            public void bindBlob(int i, byte[] value) { System.out.println("bindBlob(" + i + ", " + value.length + " bytes)"); s.bindBlob(i, value); }
            public void bindNull(int i) { System.out.println("bindNull(" + i + ")"); s.bindNull(i); }
            public void close() { s.close(); }
        });
        // executeInsert returns the new row's rowid, which is printed.
        System.out.println("inserted row " + s.executeInsert());
        // length(photo) and note IS NULL let the query report the blob's size and whether null was
        // stored; e.g. the 3-byte array reads back as 3.
        Cursor c = db.rawQuery("SELECT name, points, ratio, cleared, length(photo), note IS NULL FROM score", null);
        while (c.moveToNext()) {
            System.out.println("row: name=" + c.getString(0) + " points=" + c.getLong(1) + " ratio=" + c.getDouble(2)
                    + " cleared=" + c.getLong(3) + " photoBytes=" + c.getLong(4) + " noteIsNull=" + (c.getLong(5) == 1));
        }
        c.close();
        db.close();
    }
}
