package app.student;

/**
 * A photo of the class homework board of a day (table class_hw_image_path).
 */
public final class ClassHwImage {
    public String imagePath;
    public int appStudentId;
    public String imageDate;

    public ClassHwImage(String imagePath, int appStudentId, String imageDate) {
        this.imagePath = imagePath;
        this.appStudentId = appStudentId;
        this.imageDate = imageDate;
    }
}
