/*
 * Holds one immutable sync record and writes it into a Parcel as a SafeParcelable object with
 * numbered fields. The checked constructor validates and normalizes its input, and the other
 * stores every argument as given. Reading back goes through the shared CREATOR. That creator must
 * map the same field numbers that writeToParcel emits. Null references are left out of the parcel
 * rather than written as nulls.
 */
package app.report;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.Preconditions;

public final class SyncRecord extends AbstractSafeParcelable {
    /**
     * The creator is shared across record types and selected by the constructor argument, so the
     * read side of these field numbers lives there, not in this class.
     */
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
    /**
     * Boxed so that "not set" (null) can be told apart from false; only a non-null value reaches
     * the parcel as field 21.
     */
    public final Boolean optionalFlag;
    public final long version;
    /**
     * Raw list of strings; writeToParcel writes it with writeStringList, so non-string elements
     * would not serialize as strings.
     */
    public final List tags;
    public final String checksum;
    public final String extra;

    /**
     * Both constructors take the same values, but this one takes timestamp fourth, while the
     * unchecked one takes it tenth, after active.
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
        // Throws IllegalArgumentException for a null or empty id, so every record built here
        // carries a usable key in field 2.
        Preconditions.checkNotEmpty(id);
        this.id = id;
        // An empty name is stored as null. For example, "" becomes null, and field 3 is then
        // omitted from the parcel instead of being written as an empty string.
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
        // The returned position marks the header, and finishObjectHeader backfills the object's
        // total size there. Every field write must therefore sit between the two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field numbers are the wire format the reader matches on. Renumbering one breaks parcels
        // exchanged with existing readers. With writeNull false, a null string writes no field at
        // all.
        SafeParcelWriter.writeString(parcel, 2, this.id, false);
        SafeParcelWriter.writeString(parcel, 3, this.name, false);
        SafeParcelWriter.writeString(parcel, 4, this.source, false);
        SafeParcelWriter.writeString(parcel, 5, this.label, false);
        SafeParcelWriter.writeLong(parcel, 6, this.startTime);
        SafeParcelWriter.writeLong(parcel, 7, this.endTime);
        SafeParcelWriter.writeString(parcel, 8, this.detail, false);
        SafeParcelWriter.writeBoolean(parcel, 9, this.enabled);
        SafeParcelWriter.writeBoolean(parcel, 10, this.active);
        SafeParcelWriter.writeLong(parcel, 11, this.timestamp);
        SafeParcelWriter.writeString(parcel, 12, this.token, false);
        SafeParcelWriter.writeLong(parcel, 13, this.offset);
        SafeParcelWriter.writeLong(parcel, 14, this.length);
        SafeParcelWriter.writeInt(parcel, 15, this.count);
        SafeParcelWriter.writeBoolean(parcel, 16, this.deleted);
        SafeParcelWriter.writeBoolean(parcel, 17, this.pinned);
        SafeParcelWriter.writeBoolean(parcel, 18, this.locked);
        SafeParcelWriter.writeString(parcel, 19, this.mimeType, false);
        // A null flag writes nothing for number 21, so the reader sees the field as absent, not as
        // false.
        Boolean bool = this.optionalFlag;
        if (bool != null) {
            SafeParcelWriter.writeBoolean(parcel, 21, bool.booleanValue());
        }
        SafeParcelWriter.writeLong(parcel, 22, this.version);
        // A null list writes nothing for number 23; an empty list is still written as a present,
        // zero-length field.
        List list = this.tags;
        if (list != null) {
            SafeParcelWriter.writeStringList(parcel, 23, list, false);
        }
        SafeParcelWriter.writeString(parcel, 24, this.checksum, false);
        SafeParcelWriter.writeString(parcel, 25, this.extra, false);
        // Closes the header opened at start; skipping it leaves the size slot unfilled and the
        // parcel unreadable as this object.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
