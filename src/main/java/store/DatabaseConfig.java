package store;

import media.ts.TransportStreamParser;

/**
 * The program map reader of one PID of a transport stream (MultiTypeHandler.onTransportPacket
 * adds one per program).
 */
public final class DatabaseConfig {
    public final TransportStreamParser parser;
    public final int pid;

    public DatabaseConfig(TransportStreamParser parser, int pid) {
        this.parser = parser;
        this.pid = pid;
    }
}
