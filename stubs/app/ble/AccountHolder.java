/*
 * Stand-in for the account holder of the door readers' BLE SDK, which no registry serves: the
 * door-service account signed in on this device, null until one signs in.
 */
package app.ble;

public final class AccountHolder {
    public static final AccountHolder instance = new AccountHolder();

    public Account account;

    public static final class Account {
        public String id;
    }
}
