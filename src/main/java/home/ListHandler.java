/*
 * Walks a list of ScannedDevice entries, reading each name; both mode branches run the same loop
 * and return nothing.
 */
package home;


import java.util.ArrayList;

import scan.ScannedDevice;

public final class ListHandler {
    public final int mode;
    public final Object target;

    public ListHandler(int status, Object object) {
        mode = status;
        target = object;
    }

    public final void handleItems(ArrayList results) {
        switch (mode){
            case 0: {
                results.size();


                // Every element must be a ScannedDevice or the loop throws ClassCastException, and
                // a null list already throws at size().
                for (ScannedDevice product : (ArrayList<ScannedDevice>) results) {
                    String name = product.name;

                }
                return;
            }
            default: {
                results.size();


                for (ScannedDevice product : (ArrayList<ScannedDevice>) results) {
                    String name = product.name;

                }
                return;
            }
        }
    }

}
