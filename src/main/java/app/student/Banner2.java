package app.student;

/**
 * Passes -1 to BaseEntry. Its three strings are set once, here.
 */
public final class Banner2 extends BaseEntry {
    public final String first;
    public final String second;
    public final String third;

    public Banner2( String first,String second,  String third) {
        super(-1);
         this.first = first;
          this.second = second;
           this.third = third;
    }

}
