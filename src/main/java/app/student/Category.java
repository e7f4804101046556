/*
 * Holds one album category row as public mutable fields. The full constructor copies every column,
 * while the empty one leaves ids at 0 and strings null for callers to fill field by field.
 */
package app.student;

/**
 * A category of the photo albums (table dc2_category).
 */
public final class Category {
    public int appCategoryId;
    public String categoryId;
    public String descriptionChi;
    public String descriptionEn;
    public boolean isGeneralCategory;
    public int orderIndex;
    public int appTeacherId;
    /** Ticked in the category filter. */
    public boolean selected;

    public Category() {
    }

    /**
     * Leaves selected false, so each category built here starts unticked in the filter.
     */
    public Category(int appCategoryId, String categoryId, String descriptionChi, String descriptionEn,
                    boolean isGeneralCategory, int orderIndex, int appTeacherId) {
        this.appCategoryId = appCategoryId;
        this.categoryId = categoryId;
        this.descriptionChi = descriptionChi;
        this.descriptionEn = descriptionEn;
        this.isGeneralCategory = isGeneralCategory;
        this.orderIndex = orderIndex;
        this.appTeacherId = appTeacherId;
    }
}
