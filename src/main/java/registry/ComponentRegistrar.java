package registry;

import java.util.List;

/**
 * Supplies the component definitions of one library.
 */
public interface ComponentRegistrar {
    List getComponents();
}
