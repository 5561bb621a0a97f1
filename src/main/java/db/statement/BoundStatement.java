package db.statement;

/** SQL text plus bind args for one statement execution. */
public final class BoundStatement implements Bindable {
    private final String sql;
    private final Object[] args;

    public BoundStatement(String sql) {
        this(sql, null);
    }

    public BoundStatement(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bind(SqlBinder binder) {
        bindAll(binder, args);
    }

    /**
     * Parameters are bound 1-based in array order; a null array binds nothing.
     */
    public static void bindAll(SqlBinder binder, Object[] args) {
        if (args == null) return;
        int i = 0;
        for (Object a : args) bindArg(binder, ++i, a);
    }

    /**
     * Float and all integer types widen to double or long; Boolean binds as 1 or 0; any other type
     * throws.
     */
    private static void bindArg(SqlBinder b, int i, Object a) {
        if (a == null) b.bindNull(i);
        else if (a instanceof byte[]) b.bindBlob(i, (byte[]) a);
        else if (a instanceof Float) b.bindDouble(i, (Float) a);
        else if (a instanceof Double) b.bindDouble(i, (Double) a);
        else if (a instanceof Long) b.bindLong(i, (Long) a);
        else if (a instanceof Integer) b.bindLong(i, (Integer) a);
        else if (a instanceof Short) b.bindLong(i, (Short) a);
        else if (a instanceof Byte) b.bindLong(i, (Byte) a);
        else if (a instanceof String) b.bindString(i, (String) a);
        else if (a instanceof Boolean) b.bindLong(i, (Boolean) a ? 1 : 0);
        else throw new IllegalArgumentException("Cannot bind " + a + " at index " + i
                + " Supported types: null, byte[], float, double, long, int, short, byte, string");
    }
}
