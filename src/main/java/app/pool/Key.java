/*
 * Lookup key for pooled arrays, made of a size and an array class. Equality and hashing use both
 * fields, and release returns the key to its PoolFactory.
 */
package app.pool;

public final class Key implements Poolable {
    public final PoolFactory pool;
    public int size;
    public Class arrayClass;

    public Key(PoolFactory pool) {
        this.pool = pool;
    }


    @Override
    public final void release() {
        pool.recycle(this);
    }

    @Override
    public final boolean equals(Object s) {
        if (s instanceof Key) {
            Key key = (Key) s;
            // Classes are compared by identity, which is how Class equality behaves.
            return this.size == key.size && this.arrayClass == key.arrayClass;
        }
        return false;
    }

    @Override
    public final int hashCode() {

        int i = this.size;

        // For example, size 4 with a null class hashes to 124. Both fields are mutable, so
        // changing one while the key is stored in a hash map makes it unfindable.
        int hash = i * 31;
        Class clazz = this.arrayClass;
        if (clazz != null) {
            hash += clazz.hashCode();
        }
        return hash;
    }

    @Override
    public final String toString() {
        Class array = this.arrayClass;
        int size = this.size;
        return "Key{size=" + size + "array=" + array + "}";
    }
}
