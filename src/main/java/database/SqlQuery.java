/*
 * Contract for a query object: a version number, a text accessor, and binding of arguments onto a
 * BindableProgram.
 */
package database;

public interface SqlQuery {
    int getVersion();

    String getMacAddress2();

    void bind(BindableProgram bindableProgram);
}
