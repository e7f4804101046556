/*
 * Represents a session record in final fields: generator, identifier, a start time, an optional
 * end time, a crash flag, application info, optional user, os, device and event list, and a
 * generator type. toBuilder copies every field into a new BadgeCounter so that a changed copy can
 * be built. equals, hashCode and toString treat the session as a value. equals and hashCode both
 * read events through its list field, which keeps the two consistent.
 */
package app.session;

public final class Session extends ReportBase {
    public final String generator;
    public final String identifier;
    public final long startedAt;
    /**
     * endedAt is boxed so it can be null; equals and hashCode treat null as a distinct value.
     */
    public final Long endedAt;
    public final boolean crashed;
    public final ApplicationInfo2 app;
    public final NoticeEntry user;
    public final ErrorListener os;
    public final EditDiaryFragment device;
    public final EventList events;
    public final int generatorType;

    public Session(String generator, String identifier, long startedAt, Long endedAt, boolean crashed,
            ApplicationInfo2 app, NoticeEntry user, ErrorListener os,
            EditDiaryFragment device, EventList events, int generatorType) {
        this.generator = generator;
        this.identifier = identifier;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.crashed = crashed;
        this.app = app;
        this.user = user;
        this.os = os;
        this.device = device;
        this.events = events;
        this.generatorType = generatorType;
    }

    /**
     * Copies each field into the builder field of a different name and boxes crashed to Boolean.
     * Only references are assigned, so the builder shares app, user, os, device and events with
     * this session.
     */
    public final BadgeCounter toBuilder() {
        BadgeCounter builder = new BadgeCounter();
        builder.app = this.generator;
        builder.requestSet = this.identifier;
        builder.highPriorityQueue = this.startedAt;
        builder.normalQueue = this.endedAt;
        builder.gradesHelper = Boolean.valueOf(this.crashed);
        builder.notificationStore = this.app;
        builder.announcementStore = this.user;
        builder.eventHandler = this.os;
        builder.config = this.device;
        builder.account = this.events;
        builder.studentInfo = this.generatorType;
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        Session other;

        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Session)) {
            return false;
        }
        other = (Session) ((ReportBase) obj);
        // generator, identifier and app are dereferenced without null checks, so they must be
        // non-null; endedAt, user, os, device and events may be null on either side.
        if (!this.generator.equals(other.generator)) {
            return false;
        }
        if (!this.identifier.equals(other.identifier) || this.startedAt != other.startedAt) {
            return false;
        }
        Long otherEndedAt = other.endedAt;
        Long currentEndedAt = this.endedAt;
        boolean endedOk = currentEndedAt == null ? otherEndedAt == null : currentEndedAt.equals(otherEndedAt);
        if (!endedOk) {
            return false;
        }
        if (this.crashed == other.crashed && this.app.equals(other.app)) {
            NoticeEntry user = other.user;
            NoticeEntry currentUser = this.user;
            boolean userOk = currentUser == null ? user == null : currentUser.equals(user);
            if (userOk) {
                ErrorListener os = other.os;
                ErrorListener currentOs = this.os;
                boolean osOk = currentOs == null ? os == null : currentOs.equals(os);
                if (osOk) {
                    EditDiaryFragment device = other.device;
                    EditDiaryFragment currentDevice = this.device;
                    boolean deviceOk = currentDevice == null ? device == null : currentDevice.equals(device);
                    if (deviceOk) {
                        EventList events = other.events;
                        EventList currentEvents = this.events;
                        // Events are compared by the contents of their list field, not by
                        // EventList.equals; a null on only one side makes the sessions unequal.
                        boolean eventsOk = currentEvents == null ? events == null : events != null && currentEvents.list.equals(events.list);
                        if (eventsOk) {
                            return this.generatorType == other.generatorType;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        long startedAt;
        int hash = (this.generator.hashCode() ^ 1000003) * 1000003;
        hash ^= this.identifier.hashCode();
        hash *= 1000003;
        startedAt = this.startedAt;
        // Folds the 64-bit start time into 32 bits by XORing its high and low halves, as
        // Long.hashCode does. For example, 0x100000002 gives 1 ^ 2 = 3.
        hash ^= (int) (startedAt ^ (startedAt >>> 32));
        hash *= 1000003;
        int endedHash = this.endedAt == null ? 0 : this.endedAt.hashCode();
        hash ^= endedHash;
        hash *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        int crashedFlag = this.crashed ? 1231 : 1237;
        hash ^= crashedFlag;
        hash *= 1000003;
        hash ^= this.app.hashCode();
        hash *= 1000003;
        int userHash = this.user == null ? 0 : this.user.hashCode();
        hash ^= userHash;
        hash *= 1000003;
        int osHash = this.os == null ? 0 : this.os.hashCode();
        hash ^= osHash;
        hash *= 1000003;
        int deviceHash = this.device == null ? 0 : this.device.hashCode();
        hash ^= deviceHash;
        hash *= 1000003;
        // Hashes events.list rather than events, matching equals, so any two sessions that equals
        // accepts hash alike.
        int eventsHash = this.events == null ? 0 : this.events.list.hashCode();
        hash ^= eventsHash;
        hash *= 1000003;
        hash ^= this.generatorType;
        return hash;
    }

    @Override
    public final String toString() {
        // events is printed through its own toString, while equals and hashCode read only its list
        // field.
        return "Session{generator=" + this.generator +
                ", identifier=" + this.identifier +
                ", startedAt=" + this.startedAt +
                ", endedAt=" + this.endedAt +
                ", crashed=" + this.crashed +
                ", app=" + this.app +
                ", user=" + this.user +
                ", os=" + this.os +
                ", device=" + this.device +
                ", events=" + this.events +
                ", generatorType=" + this.generatorType + "}";
    }

}
