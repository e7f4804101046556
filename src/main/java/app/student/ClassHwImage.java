package app.student;

/**
 * A photo of the class homework board of a day (table class_hw_image_path); kind 6 of the
 * homework list, which reads the day as date.
 */
public final class ClassHwImage extends BaseEntry {
    public String imagePath;
    public int appStudentId;
    public String imageDate;
    public String date;

    public ClassHwImage(String imagePath, int appStudentId, String imageDate) {
        super(6);
        this.date = imageDate;
        this.imagePath = imagePath;
        this.appStudentId = appStudentId;
        this.imageDate = imageDate;
    }
}
