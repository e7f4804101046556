package media.source;

import java.lang.reflect.Constructor;

/**
 * Looks up the constructor of an optional extractor class (MultiTypeHandler kind 7); throws
 * ClassNotFoundException when the extension is not on the class path.
 */
public interface ConstructorSupplier {
    Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException;
}
