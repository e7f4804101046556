package app.student;

/**
 * A school flag (table school_flags). Passes -1 to BaseEntry. Its three strings are set once, here.
 */
public final class Banner2 extends BaseEntry {
    public final String schoolCode;
    public final String key;
    public final String value;

    public Banner2( String schoolCode,String key,  String value) {
        super(-1);
         this.schoolCode = schoolCode;
          this.key = key;
           this.value = value;
    }

}
