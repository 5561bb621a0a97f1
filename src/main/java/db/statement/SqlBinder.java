package db.statement;

import java.io.Closeable;

/**
 * Binds values to statement parameters by index.
 */
public interface SqlBinder extends Closeable {
    /**
     * Indexes are 1-based parameter positions, as used by BoundStatement.bindAll.
     */
    void bindString(int index, String value);
    void bindDouble(int index, double value);
    void bindLong(int index, long value);
    void bindBlob(int index, byte[] value);
    void bindNull(int index);
}
