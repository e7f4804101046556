package locationapi;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A location settings check: the location requests it covers and whether the dialog is always
 * shown.
 */
public final class SettingsRequest {
    public final ArrayList<String> requests = new ArrayList<>();
    public boolean alwaysShow;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(requests);
        parcel.writeInt(alwaysShow ? 1 : 0);
    }
}
