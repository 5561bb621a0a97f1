package db.statement;

import java.io.Closeable;

/**
 * Binds values to statement parameters by index.
 */
public interface SqlBinder extends Closeable {
    /**
     * Indexes are 1-based parameter positions, as used by BoundStatement.bindAll.
     */
    void bindString(int i, String value);
    void bindDouble(int i, double value);
    void bindLong(int i, long value);
    void bindBlob(int i, byte[] value);
    void bindNull(int i);
}
