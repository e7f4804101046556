package sources;

import items.SourceItem;

/**
 * An Rx source that emits one item and completes.
 */
public final class SingleItemSource {
    public final SourceItem item;

    public SingleItemSource(SourceItem item) {
        this.item = item;
    }
}
