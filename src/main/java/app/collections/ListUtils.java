package app.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers: the one-id lists the download screens hand to the download client.
 */
public final class ListUtils {

    public static List<Integer> singletonList(int id) {
        List<Integer> list = new ArrayList<>();
        list.add(id);
        return list;
    }
}
