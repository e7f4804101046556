/*
 * Holds one fixed int array of attribute resource ids, exposed as Theme.
 */
package app.resources;

public abstract class AttrIds { 
    public static final int[] Theme = { 
        0x7f040289
      , 0x7f0402c0
      , 0x7f0402c3
      , 0x7f0402c4
      , 0x7f0402c5
      , 0x7f0402c6
      , 0x7f0402c7
      , 0x7f0402c8
      , 0x7f0402c9
      , 0x7f0402ce
    };
}
