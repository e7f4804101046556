/*
 * Holds one bus route direction as public mutable fields, built either from explicit values or
 * from a route feed JSON object, and passed between Android components as a Parcelable.
 * writeToParcel writes the nine strings and then serviceType. CREATOR reads them back in that same
 * order through the full constructor, so the two lists must change together.
 */
package app.student;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One direction of a bus route (a bus_route row or an item of the KMB / Citybus route feeds):
 * company "KMB" or "CTB", direction the bound ("O" outbound, "I" inbound), serviceType 1 for the
 * normal service and above for special ones.
 */
public final class BusRoute implements Parcelable {
    public String routeNumber;
    public String company;
    public String originStopTc;
    public String originStopEn;
    public String originStopSc;
    public String destinationStopTc;
    public String destinationStopEn;
    public String destinationStopSc;
    public String direction;
    public int serviceType;

    public BusRoute(String routeNumber, String company, String originStopTc, String originStopEn, String originStopSc, String destinationStopTc,
            String destinationStopEn, String destinationStopSc, String direction, int serviceType) {
        this.routeNumber = routeNumber;
        this.company = company;
        this.originStopTc = originStopTc;
        this.originStopEn = originStopEn;
        this.originStopSc = originStopSc;
        this.destinationStopTc = destinationStopTc;
        this.destinationStopEn = destinationStopEn;
        this.destinationStopSc = destinationStopSc;
        this.direction = direction;
        this.serviceType = serviceType;
    }

    /**
     * An item of a route feed: KMB items carry bound and service_type, Citybus items carry co.
     */
    public BusRoute(JSONObject route) {
        // optString turns missing keys into empty strings, with two exceptions. co defaults to
        // "KMB" and is upper-cased, so "ctb" becomes "CTB". service_type defaults to "1", but a
        // present non-numeric value such as "A" makes Integer.parseInt throw
        // NumberFormatException. bound has no default, so an item without it leaves direction
        // empty.
        this(route.optString("route"), route.optString("co", "KMB").toUpperCase(), route.optString("orig_tc"), route.optString("orig_en"),
                route.optString("orig_sc"), route.optString("dest_tc"), route.optString("dest_en"), route.optString("dest_sc"),
                route.optString("bound"), Integer.parseInt(route.optString("service_type", "1")));
    }

    public String getDirection() {
        return direction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(routeNumber);
        parcel.writeString(company);
        parcel.writeString(originStopTc);
        parcel.writeString(originStopEn);
        parcel.writeString(originStopSc);
        parcel.writeString(destinationStopTc);
        parcel.writeString(destinationStopEn);
        parcel.writeString(destinationStopSc);
        parcel.writeString(direction);
        parcel.writeInt(serviceType);
    }

    public static final Parcelable.Creator<BusRoute> CREATOR = new Parcelable.Creator<BusRoute>() {
        @Override
        public BusRoute createFromParcel(Parcel parcel) {
            // Java evaluates the arguments left to right, so each readString fills the constructor
            // parameter in the position writeToParcel wrote it: eight stop and name strings,
            // direction, then serviceType as an int.
            return new BusRoute(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override
        public BusRoute[] newArray(int size) {
            return new BusRoute[size];
        }
    };
}
