package request;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import logging.Logger;
import packet.PacketIterator;
import result.CommandResult;

/**
 * One command for a door gateway, written by ble.gatt.BleConnection to GATT service 0x18F2.
 * The bytes sent are the ack id, the command and the token (UTF-8), cut into parts for the MTU in
 * force. The reply must carry ackId in its second byte; after it come the status byte, the value
 * bytes and a two-byte checksum.
 */
public class BleRequest {
    /** The gateway's Bluetooth address. */
    public final String address;
    /** 16 opens the door. */
    public final int command;
    public final int ackId;
    /** Names this exchange to the observers (the pending unlock-log id). */
    public final String uuid = UUID.randomUUID().toString();
    /** The command body, such as PaymentRequestBuilder.buildUnlockRequest. */
    public String token;
    /** The ATT MTU asked for, then the one agreed (GattCallbackHandler.onMtuChanged). */
    public int mtu = 23;
    /** Set once every part went out, so a reconnect does not send the command twice. */
    public boolean sent;
    public PacketIterator packets;
    public int bytesWritten;

    public BleRequest(String address, int command, int ackId) {
        this.address = address;
        this.command = command;
        this.ackId = ackId;
    }

    /** An ATT write carries at most mtu - 3 bytes. */
    public PacketIterator createPackets() {
        byte[] body = token == null ? new byte[0] : token.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[body.length + 2];
        data[0] = (byte) ackId;
        data[1] = (byte) command;
        System.arraycopy(body, 0, data, 2, body.length);
        return new PacketIterator(data, Math.max(23, mtu) - 3);
    }

    public void onPartWritten(byte[] part) {
        bytesWritten += part.length;
        Logger.debug("written " + bytesWritten + " bytes of command " + command);
    }

    /** The whole reply, header included, as a CommandResult. */
    public Object parseResponse(byte[] reply) {
        if (reply.length < 5 || (reply[1] & 0xFF) != (ackId & 0xFF)) {
            return new CommandResult(command, false, -1);
        }
        int value = reply.length > 5 ? reply[3] & 0xFF : -1;
        return new CommandResult(command, reply[2] == 0, value);
    }
}
