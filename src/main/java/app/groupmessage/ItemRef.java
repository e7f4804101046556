package app.groupmessage;

public final class ItemRef {

    public final int index;
    public final BaseViewHolder item;

    public ItemRef(final BaseViewHolder item, final int index) {
        this.index = index;
        this.item = item;
    }
}
