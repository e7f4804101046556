/*
 * A compiled, bindable statement that runs either as an insert returning a long or as an update or
 * delete returning an int.
 */
package database;

public interface SqlStatement extends BindableProgram {
    long executeInsert();

    int executeUpdateDelete();
}
