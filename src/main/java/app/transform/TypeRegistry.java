/*
 * Answers, under the instance lock, which target classes apply to a pair of model and data
 * classes, using a list of from and to class entries.
 */
package app.transform;

import java.util.ArrayList;

public final class TypeRegistry {
    public final ArrayList entries;

    public TypeRegistry(int kind) {
        // Every kind starts with an empty entry list
        switch (kind) {
            case 1:
                entries = new ArrayList();
                return;
            default:
                entries = new ArrayList();
                return;
        }
    }

    /**
     * Returns a list holding only dataClass when the model already is a dataClass. Otherwise
     * dataClass is added once for each entry whose fromClass accepts the model and whose toClass
     * is a dataClass. Two matching entries therefore give it twice, and none gives an empty list.
     */
    public synchronized ArrayList resolveTypes(Class modelClass, Class dataClass) {
        ArrayList types;
        types = new ArrayList();

        if (dataClass.isAssignableFrom(modelClass)) {
            types.add(dataClass);
            return types;
        }

        for (AttachmentSheetFragment entry : (ArrayList<AttachmentSheetFragment>) entries) {
            if (entry.fromClass.isAssignableFrom(modelClass)
                    && dataClass.isAssignableFrom(entry.toClass)) {
                types.add(dataClass);
            }
        }
        return types;
    }
}
