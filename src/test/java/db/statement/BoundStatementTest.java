/*
 * Runs BoundStatement against an in-memory SQLite database. insert creates a table of ten columns
 * with no declared types, binds the arguments through an SqlBinder that forwards to
 * SQLiteStatement, executes, and selects typeof() of each column followed by all the values. The
 * storage class of column i is thus at cursor index i and its value at i + 10. A new database is
 * made per test instance and closed after each test.
 */
package db.statement;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoundStatementTest {
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After
    public void closeDb() {
        db.close();
    }

    /** The caller's binder: SQLiteStatement has each of SqlBinder's methods. */
    static SqlBinder binderFor(SQLiteStatement s) {
        return new SqlBinder() {
            public void bindString(int i, String value) { s.bindString(i, value); }
            public void bindDouble(int i, double value) { s.bindDouble(i, value); }
            public void bindLong(int i, long value) { s.bindLong(i, value); }
            public void bindBlob(int i, byte[] value) { s.bindBlob(i, value); }
            public void bindNull(int i) { s.bindNull(i); }
            public void close() { s.close(); }
        };
    }

    private Cursor insert(Object[] args) {
        // With no declared types the columns keep whatever storage class the bound value gets, so
        // typeof shows what each bind call chose.
        db.execSQL("CREATE TABLE t(a, b, c, d, e, f, g, h, i, j)");
        Bindable statement = new BoundStatement("INSERT INTO t VALUES (?,?,?,?,?,?,?,?,?,?)", args);
        SQLiteStatement s = db.compileStatement(statement.getSql());
        statement.bind(binderFor(s));
        s.executeInsert();
        Cursor c = db.rawQuery("SELECT typeof(a), typeof(b), typeof(c), typeof(d), typeof(e), typeof(f),"
                + " typeof(g), typeof(h), typeof(i), typeof(j), * FROM t", null);
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void bindsEachTypeInOrderIntoSqlite() {
        // Float and Double bind as real; Long, Integer, Short, Byte and Boolean bind as integer,
        // with true stored as 1.
        Cursor c = insert(new Object[] {null, new byte[] {7, 8}, 1.5f, 2.25d, 1L << 40, 42, (short) 3,
                (byte) 4, "text", true});
        String[] types = {"null", "blob", "real", "real", "integer", "integer", "integer", "integer", "text",
                "integer"};
        for (int i = 0; i < types.length; i++) assertEquals("column " + i, types[i], c.getString(i));
        // Values sit ten places after their types: b at 11, c at 12, e at 14, i at 18 and j at 19.
        assertArrayEquals(new byte[] {7, 8}, c.getBlob(11));
        assertEquals(1.5, c.getDouble(12), 0);
        assertEquals(1L << 40, c.getLong(14));
        assertEquals("text", c.getString(18));
        assertEquals(1, c.getLong(19));
        c.close();
    }

    @Test
    public void falseBindsAsZeroAndNullArgsBindNothing() {
        // Only one argument is given, and SQLite leaves unbound parameters NULL, so column b at
        // index 11 is null.
        Cursor c = insert(new Object[] {false});
        assertEquals(0, c.getLong(10));
        assertTrue(c.isNull(11));
        c.close();
        SQLiteStatement s = db.compileStatement("SELECT ?");
        // A statement built without arguments binds nothing, so the single parameter stays NULL.
        new BoundStatement("SELECT ?").bind(binderFor(s));
        assertNull(s.simpleQueryForString());
    }

    @Test
    public void unsupportedTypeThrowsNamingItsIndex() {
        SQLiteStatement s = db.compileStatement("SELECT ?, ?");
        try {
            BoundStatement.bindAll(binderFor(s), new Object[] {"ok", new Object()});
            fail();
        } catch (IllegalArgumentException e) {
            // The bad value is the second array element and the message says index 2, counting
            // from one as SQLite parameters do.
            assertTrue(e.getMessage().contains("at index 2"));
        }
    }
}
