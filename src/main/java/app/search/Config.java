package app.search;

/**
 * The screen a search or download callback reports to, with the kind of callback: kind 10 the
 * list of an ItemListFragment whose search box filters it, kind 11 a batch download screen.
 */
public final class Config {
    public final int kind;
    public final Object listFragment;

    public Config(int kind, Object listFragment) {
        this.kind = kind;
        this.listFragment = listFragment;
    }
}
