package media.ts;

import android.util.SparseArray;

/**
 * A transport stream's readers by PID, and how many program map tables are still awaited.
 */
public final class TransportStreamParser {
    public final SparseArray<Object> payloadReaders = new SparseArray<>();
    public int pendingPmtCount;
}
