package loading;

/**
 * A model loader built by a LoaderFactory: turns a model into data of one class.
 */
public interface HomeFragment {
}
