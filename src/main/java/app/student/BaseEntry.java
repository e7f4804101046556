package app.student;

/**
 * An entry of the mixed lists (home feed, library, diary): type tells the adapters which kind of
 * row it is.
 */
public class BaseEntry {
    public final int type;

    public BaseEntry(int type) {
        this.type = type;
    }
}
