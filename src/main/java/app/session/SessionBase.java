/*
 * Declares an abstract BaseReport subclass that adds no members.
 */
package app.session;

public abstract class SessionBase extends BaseReport {
}
