/*
 * Node of a circular doubly linked list keyed by a Poolable. A new node points to itself both
 * ways, forming a one-element ring, and entries holds the values stored under the key.
 */
package app.pool;

import java.util.ArrayList;

public final class LinkedNode {
    public final Poolable key;
    public LinkedNode next = this;
    public LinkedNode prev = this;
    public ArrayList entries;

    public LinkedNode(Poolable s) {
        key = s;
    }
}
