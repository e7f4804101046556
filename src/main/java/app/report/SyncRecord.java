package app.report;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.imagepipeline.nativecode.c_2;

import java.util.ArrayList;
import java.util.List;

import parcel.BaseParcelable;
import util.Checks;

/**
 * All fields are final and set once in a constructor, but tags keeps the caller's list, so later
 * changes to that list show through here.
 */
public final class SyncRecord extends BaseParcelable {
    public static final Parcelable.Creator<SyncRecord> CREATOR = new ParcelCreator(3);

    public final String id;
    public final String name;
    public final String source;
    public final String label;
    public final long startTime;
    public final long endTime;
    public final String detail;
    public final boolean enabled;
    public final boolean active;
    public final long timestamp;
    public final String token;
    public final long offset;
    public final long length;
    public final int count;
    public final boolean deleted;
    public final boolean pinned;
    public final boolean locked;
    public final String mimeType;
    public final Boolean optionalFlag;
    public final long version;
    public final List tags;
    public final String checksum;
    public final String extra;

    /**
     * Timestamp is the fourth parameter here but the tenth in the other constructor, and tags is
     * List here rather than ArrayList, so each call site must follow the order of the overload it
     * targets.
     */
    public SyncRecord(
            String id,
            String name,
            String source,
            long timestamp,
            String label,
            long startTime,
            long endTime,
            String detail,
            boolean enabled,
            boolean active,
            String token,
            long offset,
            long length,
            int count,
            boolean deleted,
            boolean pinned,
            boolean locked,
            String mimeType,
            Boolean optionalFlag,
            long version,
            List tags,
            String checksum,
            String extra
    ) {
        Checks.requireNotEmpty(id);
        this.id = id;
        // TextUtils.isEmpty is true for both null and "", so an empty name is stored as null.
        this.name = TextUtils.isEmpty(name) ? null : name;
        this.source = source;
        this.timestamp = timestamp;
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
        this.detail = detail;
        this.enabled = enabled;
        this.active = active;
        this.token = token;
        this.offset = offset;
        this.length = length;
        this.count = count;
        this.deleted = deleted;
        this.pinned = pinned;
        this.locked = locked;
        this.mimeType = mimeType;
        this.optionalFlag = optionalFlag;
        this.version = version;
        this.tags = tags;
        this.checksum = checksum;
        this.extra = extra;
    }

    // Takes the values as given: no id check and no empty-name normalization.
    public SyncRecord(String id, String name, String source, String label, long startTime, long endTime, String detail, boolean enabled, boolean active, long timestamp, String token, long offset, long length, int count, boolean deleted, boolean pinned, boolean locked, String mimeType, Boolean optionalFlag, long version, ArrayList tags, String checksum, String extra) {
        this.id = id;
        this.name = name;
        this.source = source;
        this.timestamp = timestamp;
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
        this.detail = detail;
        this.enabled = enabled;
        this.active = active;
        this.token = token;
        this.offset = offset;
        this.length = length;
        this.count = count;
        this.deleted = deleted;
        this.pinned = pinned;
        this.locked = locked;
        this.mimeType = mimeType;
        this.optionalFlag = optionalFlag;
        this.version = version;
        this.tags = tags;
        this.checksum = checksum;
        this.extra = extra;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Values go out in a fixed order that differs from the constructor order, with timestamp
        // after active, and each value stays paired with the number beside it.
        int start = c_2.B(parcel, 20293);
        c_2.y(parcel, this.id, 2);
        c_2.y(parcel, this.name, 3);
        c_2.y(parcel, this.source, 4);
        c_2.y(parcel, this.label, 5);
        c_2.D(parcel, 6, 8);
        parcel.writeLong(this.startTime);
        c_2.D(parcel, 7, 8);
        parcel.writeLong(this.endTime);
        c_2.y(parcel, this.detail, 8);
        c_2.D(parcel, 9, 4);
        // Booleans go out as ints, 1 for true and 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        c_2.D(parcel, 10, 4);
        parcel.writeInt(this.active ? 1 : 0);
        c_2.D(parcel, 11, 8);
        parcel.writeLong(this.timestamp);
        c_2.y(parcel, this.token, 12);
        c_2.D(parcel, 13, 8);
        parcel.writeLong(this.offset);
        c_2.D(parcel, 14, 8);
        parcel.writeLong(this.length);
        c_2.D(parcel, 15, 4);
        parcel.writeInt(this.count);
        c_2.D(parcel, 16, 4);
        parcel.writeInt(this.deleted ? 1 : 0);
        c_2.D(parcel, 17, 4);
        parcel.writeInt(this.pinned ? 1 : 0);
        c_2.D(parcel, 18, 4);
        parcel.writeInt(this.locked ? 1 : 0);
        c_2.y(parcel, this.mimeType, 19);
        Boolean bool = this.optionalFlag;
        // A null optionalFlag writes nothing at all, rather than being written as false.
        if (bool != null) {
            c_2.D(parcel, 21, 4);
            parcel.writeInt(bool.booleanValue() ? 1 : 0);
        }
        c_2.D(parcel, 22, 8);
        parcel.writeLong(this.version);
        List list = this.tags;
        // A null tags list also writes nothing, but an empty list is still written.
        if (list != null) {
            int listStart = c_2.B(parcel, 23);
            // Every element must be a String, since writeStringList casts each one.
            parcel.writeStringList(list);
            c_2.C(parcel, listStart);
        }
        c_2.y(parcel, this.checksum, 24);
        c_2.y(parcel, this.extra, 25);
        // The value from the first call comes back here after every other write, so no early
        // return may come before this line.
        c_2.C(parcel, start);
    }
}
