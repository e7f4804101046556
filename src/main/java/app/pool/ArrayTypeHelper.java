/*
 * Describes a primitive array kind by a code: kind 0 means byte[] with 1-byte elements, and every
 * other value means int[] with 4-byte elements. getArrayLength and getElementSize both rely on
 * this mapping.
 */
package app.pool;

public final class ArrayTypeHelper {
    public final int kind;

    public ArrayTypeHelper(int i) {
        this.kind = i;
    }

    public final int getArrayLength(Object array) {
        switch (kind) {
            case 0:
                byte[] a0 = (byte[]) array;
                return a0.length;
            default:
                // Any non-zero kind casts to int[], so passing a byte[] here throws
                // ClassCastException.
                int[] arr1 = (int[]) array;
                return arr1.length;
        }
    }


    public final int getElementSize() {
        switch (kind) {
            case 0:
                return 1;
            default:
                return 4;
        }
    }
}
