package data;

import accessibility.ListItem;

/**
 * Virtual items of an accessibility node provider: the item for an id and the focused one.
 */
public interface DatabaseManager {
    ListItem getEmptyItem(int id);

    ListItem getFallbackItem(int focus);
}
