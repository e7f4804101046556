package items;

/**
 * One item an Rx source emits.
 */
public final class SourceItem {
    public final Object value;

    public SourceItem(Object value) {
        this.value = value;
    }
}
