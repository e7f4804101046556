package loading;

/**
 * Loader that hands its model to the wrapped URL loader; kind 1 is for http(s) URIs.
 */
public class SearchableFragment implements HomeFragment {
    public final HomeFragment urlLoader;
    public final int kind;

    public SearchableFragment(HomeFragment urlLoader, int kind) {
        this.urlLoader = urlLoader;
        this.kind = kind;
    }
}
