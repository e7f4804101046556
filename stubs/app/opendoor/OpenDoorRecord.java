/*
 * Stand-in for the open-door record of the door readers' BLE SDK, which no registry serves: one
 * door opening, kept in opendoor_record_info until the SDK's service has it.
 */
package app.opendoor;

public class OpenDoorRecord {
    /** The reader's serial number. */
    public String devSn;
    public int eventType;
    public int terminalApplyType;
    public int terminalOsType;
    /** yyyy-MM-dd HH:mm:ss */
    public String eventTime;
    /** 0 until uploaded. */
    public int uploadResult;
    public String expand;
    public int flag;
    /** The SDK account (AccountHolder) that opened the door. */
    public String accountId;
}
