/*
 * A record with a mutable label and detail, a fixed code and key, and a status, sort order and
 * count.
 */
package app.student;

public final class Item{
    public String detail;
    public String label;
    public final String code;
    public final String key;
    public int status;
    public int sortOrder;
    /**
     * This constructor leaves count and sortOrder at 0.
     */
    public Item (String label, String detail,String key,String code,int status){
        this.label = label;
        this.detail = detail;
        this.key = key;
        this.code = code;
        this.status = status;
    }

    public final int getCount() {
        return count;
    }

    public int count;

    /**
     * Sets every field; unlike the other constructor, its arguments list code before key.
     */
    public Item (int count, int sortOrder, int status, String label, String detail, String code, String key){
        super();
        this.label = label;
        this.detail = detail;
        this.count = count;
        this.code = code;
        this.key = key;
        this.sortOrder = sortOrder;
        this.status = status;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
