package db.statement;

/** A statement that knows its SQL text and binds its own parameters. */
public interface Bindable {
    String getSql();

    void bind(SqlBinder binder);
}
