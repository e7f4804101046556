/*
 * Holds one stop's id with its English and Chinese names, made Parcelable so it can be passed
 * between Android components.
 */
package app.student;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stop of a bus route direction (GetBusRouteStop), in route order.
 */
public final class BusStopInfo implements Parcelable {
    public String stopId;
    public String nameEn;
    public String nameZh;

    public BusStopInfo(String stopId, String nameEn, String nameZh) {
        this.stopId = stopId;
        this.nameEn = nameEn;
        this.nameZh = nameZh;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(stopId);
        parcel.writeString(nameEn);
        parcel.writeString(nameZh);
    }

    public static final Parcelable.Creator<BusStopInfo> CREATOR = new Parcelable.Creator<BusStopInfo>() {
        @Override
        public BusStopInfo createFromParcel(Parcel parcel) {
            // Reads stopId, nameEn and nameZh in the order writeToParcel wrote them; because all
            // three are strings, reordering either side would swap the fields without any error.
            return new BusStopInfo(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public BusStopInfo[] newArray(int size) {
            return new BusStopInfo[size];
        }
    };
}
