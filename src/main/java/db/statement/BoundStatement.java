/*
 * Pairs SQL text with an optional argument array and pushes each argument into a SqlBinder by
 * position, choosing the bind method from the argument's runtime type.
 */
package db.statement;

/** SQL text plus bind args for one statement execution. */
public final class BoundStatement implements Bindable {
    private final String sql;
    private final Object[] args;

    public BoundStatement(String sql) {
        // Delegates with null args, so bind binds nothing for this statement.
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
     * Parameters are 1-based, so args[0] binds at index 1. A null array binds nothing, and a null
     * element binds SQL NULL.
     */
    public static void bindAll(SqlBinder binder, Object[] args) {
        if (args == null) return;
        int index = 0;
        for (Object arg : args) bindArg(binder, ++index, arg);
    }

    private static void bindArg(SqlBinder binder, int index, Object arg) {
        // Float widens to double; Integer, Short and Byte widen to long; Boolean is stored as 1 or
        // 0. Any other type throws after the earlier arguments are already bound. For example, a
        // Character at args[2] fails with index 3 after indexes 1 and 2 are set.
        if (arg == null) binder.bindNull(index);
        else if (arg instanceof byte[]) binder.bindBlob(index, (byte[]) arg);
        else if (arg instanceof Float) binder.bindDouble(index, (Float) arg);
        else if (arg instanceof Double) binder.bindDouble(index, (Double) arg);
        else if (arg instanceof Long) binder.bindLong(index, (Long) arg);
        else if (arg instanceof Integer) binder.bindLong(index, (Integer) arg);
        else if (arg instanceof Short) binder.bindLong(index, (Short) arg);
        else if (arg instanceof Byte) binder.bindLong(index, (Byte) arg);
        else if (arg instanceof String) binder.bindString(index, (String) arg);
        else if (arg instanceof Boolean) binder.bindLong(index, (Boolean) arg ? 1 : 0);
        else throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                + " Supported types: null, byte[], float, double, long, int, short, byte, string");
    }
}
