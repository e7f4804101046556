/*
 * Mutable holder with no behaviour; callers read and write its public fields directly.
 */
package viewpager.support;

public final class ItemInfo {
    public Object item;

    public float offset;
    public float widthFactor;

    public int position;

    public boolean scrolling;

}
